import javax.microedition.lcdui.Graphics;

// The base of every screen: the start drives the current screen through these.
public class Screen
{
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
