import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A sprite set, or one named animation of it, read from an .anm3 resource:
// UTF image path; short size of the frame table; short frame count, then for each frame
// short number, x, y, width, height; short animation count, then for each animation
// UTF name, short step count, and for each step short frame number, short time in ms.
public class Animation
{
	private static Hashtable files = new Hashtable();

	Image image;
	public Rect frames[];
	private Hashtable animations;
	private int steps[];
	private int times[];
	private int length;

	public static Animation load(String file)
	{
		Animation set = (Animation) files.get(file);
		if (set != null)
			return set;
		set = new Animation();
		set.animations = new Hashtable();
		DataInputStream in = Util.openResource(file);
		try
		{
			set.image = Draw.loadImage(in.readUTF());
			set.frames = new Rect[in.readShort()];
			for (int i = in.readShort(); i > 0; i--)
				set.frames[in.readShort()] = new Rect(in.readShort(), in.readShort(),
						in.readShort(), in.readShort());
			for (int i = in.readShort(); i > 0; i--)
			{
				Animation anim = new Animation();
				anim.image = set.image;
				anim.frames = set.frames;
				set.animations.put(in.readUTF(), anim);
				int steps = in.readShort();
				anim.steps = new int[steps];
				anim.times = new int[steps];
				for (int j = 0; j < steps; j++)
				{
					anim.steps[j] = in.readShort();
					anim.length += anim.times[j] = in.readShort();
				}
			}
			in.close();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		files.put(file, set);
		return set;
	}

	public static void unload(String file)
	{
		files.remove(file);
	}

	public static Animation get(String file, String name)
	{
		Animation set = (Animation) files.get(file);
		if (set == null)
			return null;
		return (Animation) set.animations.get(name);
	}

	// Draws the frame due at time; start -1 counts from 0. The last flag is not used by any
	// animation here.
	public static void draw(Graphics g, Animation anim, boolean flip, int x, int y, long time,
			long start, boolean loop, boolean reserved)
	{
		long t = start == -1L ? time : time - start;
		if (loop)
			t %= anim.length;
		else if (t >= anim.length)
			t = anim.length - 1;
		int i = 0;
		while (t >= anim.times[i])
			t -= anim.times[i++];
		Draw.frame(g, anim, anim.steps[i], flip, x, y);
	}
}
