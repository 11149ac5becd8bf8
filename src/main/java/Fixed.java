// 16.16 fixed point.
public class Fixed
{
	// x / y as a fixed value.
	public static int div(int x, int y)
	{
		return (int) (((long) x << 16) / y);
	}

	// x times a fixed value, back to an int.
	public static int mul(int x, int fixed)
	{
		return (int) (((long) x * fixed) >> 16);
	}
}
