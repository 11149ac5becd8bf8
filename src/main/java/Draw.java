import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Text and drawing. Font 0 is the text, font 1 the titles.
public class Draw
{
	public static int lineGap[] = { 2, 2 };
	private static Font fonts[] = {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)
	};
	private static Rect clip;

	public static int fontHeight(int font)
	{
		return fonts[font].getHeight();
	}

	public static int textWidth(String s, int font)
	{
		return fonts[font].stringWidth(s);
	}

	// Breaks the text at '\n' and, where a line grows wider than width, at its last space.
	public static String[] wrap(String text, int font, int width)
	{
		Vector lines = new Vector();
		int start = 0;
		int space = -1;
		for (int i = 0; i <= text.length(); i++)
		{
			if (i == text.length() || text.charAt(i) == '\n')
			{
				lines.addElement(text.substring(start, i));
				start = i + 1;
				space = -1;
				continue;
			}
			if (text.charAt(i) == ' ')
				space = i;
			if (space > start
					&& fonts[font].substringWidth(text, start, i + 1 - start) > width)
			{
				lines.addElement(text.substring(start, space));
				start = space + 1;
				space = -1;
			}
		}
		String result[] = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static Image loadImage(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}

	// The clip that the frames drawn here keep to; null for none.
	public static Rect getClip()
	{
		return clip;
	}

	public static void setClip(Rect clip)
	{
		Draw.clip = clip;
	}

	public static void frame(Graphics g, Animation set, int frame, boolean flip, int x, int y)
	{
		Rect r = set.frames[frame];
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		if (clip != null)
			g.clipRect(clip.x, clip.y, clip.width, clip.height);
		g.drawRegion(set.image, r.x, r.y, r.width, r.height,
				flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y,
				Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}

	public static void text(Graphics g, int x, int y, String s, int font, int cx,
			int cy, int cw, int ch)
	{
		int x1 = g.getClipX();
		int y1 = g.getClipY();
		int w1 = g.getClipWidth();
		int h1 = g.getClipHeight();
		g.clipRect(cx, cy, cw, ch);
		g.setFont(fonts[font]);
		g.setColor(0xffffff);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(x1, y1, w1, h1);
	}

	// Draws a title in its box; one wider than the box scrolls by a pixel every 40 ms,
	// rests at its end and starts again. Anchor and the last flag: always TOP|LEFT and unused.
	public static void title(Graphics g, String s, int font, int elapsed, int anchor,
			boolean scroll, boolean reserved, int x, int y, int w, int h)
	{
		int over = textWidth(s, font) - w;
		int dx = 0;
		if (scroll && over > 0)
			dx = Math.min((elapsed / 40) % (over + 50), over);
		text(g, x - dx, y, s, font, x, y, w, h);
	}
}
