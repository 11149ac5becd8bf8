import javax.microedition.lcdui.Graphics;

// The base of every screen: the start drives the current screen through these.
public class Screen
{
	// The key code that stands for no key.
	public static final int NONE = 0x7ffffffa;

	// The shared sprite set whose frames the screens draw.
	protected static Animation sprites;

	public void load()
	{
	}

	public void unload()
	{
	}

	public void update(int time)
	{
	}

	public void draw(Graphics g)
	{
	}
}
