/*
 * Drives ListCards with timed key holds and reads back one pixel of its drawing. It checks cursor
 * moves, the order in which cards open, and a card appearing some seconds after it is opened.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListCardsTest
{
	private static final int IDS[] = { 40, 3, 77, 0, 21, 55, 12 };

	@BeforeClass
	public static void setUp()
	{
		Device.setUp();
		// ListCards draws from the shared sprite set, so the set is loaded before any list is
		// built.
		Screen.sprites = Animation.load("ui.anm3");
	}

	// Holds key down across updates 40 ms apart for ms, then lets it go.
	private static int hold(ListCards list, int key, int time, int ms)
	{
		// Updates run 40 ms apart, as in the canvas loop; the return value is the time of the next
		// update.
		list.updateKeys(key, Screen.NONE);
		for (int end = time + ms; time < end; time += 40)
			list.update(time);
		list.updateKeys(Screen.NONE, key);
		list.update(time);
		return time + 40;
	}

	private static int pixel(ListCards list, int x, int y)
	{
		Image image = Image.createImage(320, 240);
		Graphics g = image.getGraphics();
		// A new mutable image is white; filling it with the default black gives a black
		// background.
		g.fillRect(0, 0, 320, 240);
		list.draw(g);
		int rgb[] = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void cursorMovesOverTheSpreadAndCardsOpenInOrder()
	{
		ListCards list = new ListCards(IDS);
		list.load();
		list.update(0);
		assertEquals(IDS[0], list.getSelectedCardId());
		assertFalse(list.cardOpened(IDS[0]));
		list.openCard(IDS[0]);
		assertTrue(list.cardOpened(IDS[0]));
		assertFalse(list.cardOpened(IDS[1]));

		// Held keys move the cursor between spread positions; holding 4 for 500 ms leaves it on no
		// card, giving -1.
		int time = hold(list, Canvas.KEY_NUM7, 40, 1000);
		assertEquals(IDS[1], list.getSelectedCardId());
		time = hold(list, Canvas.KEY_NUM3, time, 1000);
		assertEquals(IDS[0], list.getSelectedCardId());
		time = hold(list, Canvas.KEY_NUM4, time, 500);
		assertEquals(-1, list.getSelectedCardId());

		// The first card is already open, so three calls open the next three, and the cursor
		// follows after an update.
		for (int i = 0; i < 3; i++)
			list.nextCard();
		assertTrue(list.cardOpened(IDS[3]));
		assertFalse(list.cardOpened(IDS[4]));
		list.update(time);
		assertEquals(IDS[3], list.getSelectedCardId());
		// Right after opening, the spot is still black; the card's colour appears there only after
		// about 4 s of updates.
		assertEquals(0, pixel(list, 60, 120));
		for (int end = time + 4000; time < end; time += 40)
			list.update(time);
		assertEquals(0xe0d6b8, pixel(list, 60, 120));
	}
}
