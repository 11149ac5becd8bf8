import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A sprite set, or one named animation of it, read from an .anm3 resource:
// UTF image path; short size of the frame table; short frame count, then for each frame
// short number, x, y, width, height; short animation count, then for each animation
// UTF name, short step count, and for each step short frame number, short time in ms.
public class c
{
	private static Hashtable files = new Hashtable();

	Image image;
	public f a_3[];
	private Hashtable animations;
	private int frames[];
	private int times[];
	private int length;

	public static c a(String file)
	{
		c set = (c) files.get(file);
		if (set != null)
			return set;
		set = new c();
		set.animations = new Hashtable();
		DataInputStream in = a.a(file);
		try
		{
			set.image = h.a_4(in.readUTF());
			set.a_3 = new f[in.readShort()];
			for (int i = in.readShort(); i > 0; i--)
				set.a_3[in.readShort()] = new f(in.readShort(), in.readShort(),
						in.readShort(), in.readShort());
			for (int i = in.readShort(); i > 0; i--)
			{
				c anim = new c();
				anim.image = set.image;
				anim.a_3 = set.a_3;
				set.animations.put(in.readUTF(), anim);
				int steps = in.readShort();
				anim.frames = new int[steps];
				anim.times = new int[steps];
				for (int j = 0; j < steps; j++)
				{
					anim.frames[j] = in.readShort();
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

	public static void b(String file)
	{
		files.remove(file);
	}

	public static c a(String file, String name)
	{
		c set = (c) files.get(file);
		if (set == null)
			return null;
		return (c) set.animations.get(name);
	}

	// Draws the frame due at time; start -1 counts from 0. The last flag is not used by any
	// animation here.
	public static void a(Graphics g, c anim, boolean flip, int x, int y, long time,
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
		h.a(g, anim, anim.frames[i], flip, x, y);
	}
}
