// A rectangle: a, b = x, y; c, d = width, height.
public class f
{
	public int a;
	public int b;
	public int c;
	public int d;

	public f(int x, int y, int w, int h)
	{
		a = x;
		b = y;
		c = w;
		d = h;
	}
}
