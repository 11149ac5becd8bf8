/*
 * Checks the deal and the screen switches of TarotCanvas by calling its key handlers and tick
 * directly. No thread runs, so the MIDlet passed in can be null.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class TarotCanvasTest
{
	@BeforeClass
	public static void setUp()
	{
		Device.setUp();
	}

	private static void key(TarotCanvas canvas, int key, int time)
	{
		// One key per pair of ticks, as the canvas loop sees a quick press and release.
		canvas.keyPressed(key);
		canvas.tick(time);
		canvas.keyReleased(key);
		canvas.tick(time + 40);
	}

	@Test
	public void dealsTheSpreadAndSwitchesScreensOnKeys()
	{
		TarotCanvas canvas = new TarotCanvas(null);
		for (int i = 0; i < 7; i++)
		{
			assertTrue(canvas.cards[i] >= 0 && canvas.cards[i] < 78);
			for (int j = 0; j < i; j++)
				assertTrue(canvas.cards[i] != canvas.cards[j]);
		}
		assertTrue(canvas.dialog.isOpened());
		assertSame(canvas.dialog, canvas.screen);

		key(canvas, -6, 0);
		assertTrue(canvas.dialog.isClosed());
		assertSame(canvas.list, canvas.screen);

		// -5 opens the card only if the emulator reports it as FIRE, which keyPressed turns into
		// 5.
		key(canvas, -5, 80);
		assertTrue(canvas.list.cardOpened(canvas.cards[0]));
		assertFalse(canvas.list.cardOpened(canvas.cards[1]));
		assertSame(canvas.list, canvas.screen);

		// 5 on the opened first card switches to the viewer, whose text begins with position 1.
		key(canvas, -5, 160);
		assertSame(canvas.viewer, canvas.screen);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < canvas.viewer.lines.length; i++)
			text.append(canvas.viewer.lines[i]).append(' ');
		assertTrue(text.toString().startsWith("  ПОЗИЦИЯ КАРТЫ 1."));

		// The right soft key leads from the viewer back to the list.
		key(canvas, -7, 240);
		assertSame(canvas.list, canvas.screen);
	}
}
