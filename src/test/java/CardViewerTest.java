/*
 * Pages a CardViewer through the pages of cards in a fixed spread and checks each page's title and
 * text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class CardViewerTest
{
	@BeforeClass
	public static void setUp()
	{
		Device.setUp();
	}

	private static String title(CardViewer viewer) throws Exception
	{
		// The title is read by reflection from the TextBox field that the viewer inherits.
		Field field = TextBox.class.getDeclaredField("title");
		field.setAccessible(true);
		return (String) field.get(viewer);
	}

	private static String text(CardViewer viewer)
	{
		StringBuffer text = new StringBuffer();
		// Joining the wrapped lines with spaces lets phrases split by wrapping still match; the
		// result ends in a space.
		for (int i = 0; i < viewer.lines.length; i++)
			text.append(viewer.lines[i]).append(' ');
		return text.toString();
	}

	@Test
	public void showsTheDrawnCardsPagesByPosition() throws Exception
	{
		CardViewer viewer = new CardViewer(new int[] { 40, 3, 77, 0, 21, 55, 12 });
		viewer.load();

		// Card 40 is first in the spread, so its reading names position 1. The pages run reading,
		// meanings, picture description and the spread, and next stops at the last.
		viewer.viewCard(40);
		assertEquals("Толкование карты: Пятёрка Кубков", title(viewer));
		assertTrue(text(viewer).indexOf("ПОЗИЦИЯ КАРТЫ 1.") >= 0);
		assertTrue(text(viewer).indexOf("Суть вашего вопроса: испытание и потеря в чувствах") >= 0);
		viewer.next();
		assertEquals("Значения карты: Пятёрка Кубков", title(viewer));
		assertTrue(text(viewer).startsWith("Прямое положение: испытание и потеря"));
		viewer.next();
		assertEquals("С описанием колоды не поставляется. ", text(viewer));
		viewer.next();
		assertEquals("О раскладе", title(viewer));
		viewer.next();
		assertEquals("О раскладе", title(viewer));
		for (int i = 0; i < 4; i++)
			viewer.prev();
		assertEquals("Толкование карты: Пятёрка Кубков", title(viewer));

		// Card 3 is second in the spread, so its reading names position 2.
		viewer.viewCard(3);
		assertEquals("Толкование карты: Императрица", title(viewer));
		assertTrue(text(viewer).indexOf("ПОЗИЦИЯ КАРТЫ 2.") >= 0);
		assertTrue(text(viewer).indexOf("Ваши прежние мысли: плодородие, рост, забота.") >= 0);
		viewer.next();
		viewer.next();
		assertTrue(text(viewer).startsWith("Женщина на троне"));

		String before = text(viewer);
		// 5 is not in the spread, so the viewer stays on card 3's description page with the same
		// text.
		viewer.viewCard(5);
		assertEquals("Описание изображения: Императрица", title(viewer));
		assertEquals(before, text(viewer));
	}
}
