/*
 * Renders a Dialog into a 320 by 240 image and measures its pixels: the scroll bar in column 316,
 * the text left of column 312 and the title above row 36. Key holds then check that long text
 * scrolls a line at a time and stops at both ends, and that short text and a fitting title are
 * centred.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextBoxTest
{
	private static final int BAR = 0xa09287;

	@BeforeClass
	public static void setUp()
	{
		Device.setUp();
	}

	private static int[] pixels(TextBox box)
	{
		Image image = Image.createImage(320, 240);
		Graphics g = image.getGraphics();
		g.fillRect(0, 0, 320, 240);
		box.draw(g);
		int rgb[] = new int[320 * 240];
		image.getRGB(rgb, 0, 320, 0, 0, 320, 240);
		return rgb;
	}

	// The first and last rows of the scroll bar.
	private static int[] bar(TextBox box)
	{
		// Rows are scanned top-down, so the first match is the bar's top and the last its bottom;
		// -1 means no bar pixel.
		int rgb[] = pixels(box);
		int top = -1;
		int bottom = -1;
		for (int y = 0; y < 240; y++)
			if ((rgb[y * 320 + 316] & 0xffffff) == BAR)
			{
				if (top == -1)
					top = y;
				bottom = y;
			}
		return new int[] { top, bottom };
	}

	// The left, right, top and bottom of the text in the rows from y0 to y1.
	private static int[] text(TextBox box, int y0, int y1)
	{
		int rgb[] = pixels(box);
		// Starts inverted so that any non-black pixel narrows it; with none found it comes back as
		// {320, -1, 240, -1}.
		int r[] = { 320, -1, 240, -1 };
		for (int y = y0; y < y1; y++)
			for (int x = 0; x < 312; x++)
				if ((rgb[y * 320 + x] & 0xffffff) != 0)
				{
					r[0] = Math.min(r[0], x);
					r[1] = Math.max(r[1], x);
					r[2] = Math.min(r[2], y);
					r[3] = Math.max(r[3], y);
				}
		return r;
	}

	// Holds key down across updates 40 ms apart for ms, then lets it go.
	private static int hold(Dialog dialog, int key, int time, int ms)
	{
		dialog.updateKeys(key, Screen.NONE);
		for (int end = time + ms; time < end; time += 40)
			dialog.update(time);
		dialog.updateKeys(Screen.NONE, key);
		// After the release there is one update at the release time and one 40 ms later, so the
		// next hold starts 80 ms on.
		dialog.update(time);
		dialog.update(time + 40);
		return time + 80;
	}

	@Test
	public void longTextScrollsWithKeys8And2AndStopsAtBothEnds()
	{
		// Forty lines numbered 0 to 39 make text too tall for one page.
		StringBuffer text = new StringBuffer("0");
		for (int i = 1; i < 40; i++)
			text.append('\n').append(i);
		Dialog dialog = new Dialog(1, text.toString());
		int first[] = bar(dialog);
		assertEquals(0, dialog.topIndex);
		// For text that fits, the bar runs from row 36 to row 207; here it starts at 36 but ends
		// above 207.
		assertEquals(36, first[0]);
		assertTrue(first[1] < 207);

		int time = hold(dialog, Canvas.KEY_NUM8, 0, 240);
		// Holding 8 for 240 ms scrolls exactly one line.
		assertEquals(1, dialog.topIndex);
		assertTrue(bar(dialog)[0] > 36);

		time = hold(dialog, Canvas.KEY_NUM8, time, 10000);
		int end = dialog.topIndex;
		assertTrue(bar(dialog)[1] >= 205);
		// At the end the last line reaches below row 195, near the bottom of the box, and more
		// holding of 8 changes nothing.
		assertTrue(text(dialog, 36, 208)[3] > 195);
		time = hold(dialog, Canvas.KEY_NUM8, time, 1000);
		assertEquals(end, dialog.topIndex);

		// Holding 2 scrolls back to the top line, and more holding stops there.
		time = hold(dialog, Canvas.KEY_NUM2, time, 10000);
		assertEquals(0, dialog.topIndex);
		assertEquals(36, bar(dialog)[0]);
		hold(dialog, Canvas.KEY_NUM2, time, 1000);
		assertEquals(0, dialog.topIndex);
	}

	@Test
	public void shortTextIsLaidOutInOnePageCentred()
	{
		Dialog dialog = new Dialog(1, "Коротко");
		hold(dialog, Canvas.KEY_NUM8, 0, 1000);
		assertEquals(0, dialog.topIndex);
		assertEquals(1, dialog.lines.length);
		int b[] = bar(dialog);
		assertEquals(36, b[0]);
		assertEquals(207, b[1]);
		int t[] = text(dialog, 36, 208);
		// The text is centred within 2 px of x 160 and within 4 px of y 122, the middle of rows 36
		// to 207.
		assertTrue(Math.abs((t[0] + t[1]) / 2 - 160) <= 2);
		assertTrue(Math.abs((t[2] + t[3]) / 2 - 122) <= 4);
	}

	@Test
	public void titleIsCentredWhenItFits()
	{
		Dialog dialog = new Dialog(1, "");
		dialog.setTitle("Заголовок");
		int t[] = text(dialog, 0, 36);
		// The title is expected to centre near x 158, not 160.
		assertTrue(Math.abs((t[0] + t[1]) / 2 - 158) <= 2);
	}
}
