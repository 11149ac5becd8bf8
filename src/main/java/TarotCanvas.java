/*
 * Deals seven distinct cards out of 78, builds the help dialog, the spread list and the card
 * viewer, and starts on the dialog. A loop on its own thread ticks every 40 ms with the time since
 * it started. Each tick takes the last key pressed and released since the tick before and lets the
 * current screen's branch act on it. It then passes the keys to that screen, updates whichever
 * screen is current afterwards and paints it.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Deals the spread, hands the time and the keys of the last tick to the current screen,
// paints it and switches screens.
public class TarotCanvas extends Canvas implements Runnable
{
	private static final int SOFT_LEFT = -6;
	private static final int SOFT_RIGHT = -7;
	private static final String HELP = "Расклад «Путь» из семи карт.\n\n"
			+ "Клавиши 1-4 и 6-9 двигают указатель по раскладу. 5 открывает карту под указателем, "
			+ "а у открытой карты показывает её толкование. Левая софт-клавиша открывает следующую "
			+ "карту, правая - выход.\n\n"
			+ "В толковании 4 и 6 листают страницы, 2 и 8 прокручивают текст, правая софт-клавиша "
			+ "возвращает к раскладу.\n\n"
			+ "5 или левая софт-клавиша закрывает эту справку.";

	private Tarot midlet;
	int cards[] = new int[7];
	Dialog dialog;
	ListCards list;
	CardViewer viewer;
	Screen screen;
	boolean running = true;
	private int pressed = Screen.NONE;
	private int released = Screen.NONE;

	public TarotCanvas(Tarot midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		Screen.sprites = Animation.load("ui.anm3");
		Random random = new Random();
		// Redraws until all seven differ. The scan stops at the first equal entry, at worst i
		// itself, so i advances only when j reaches i; with {5, 12, 5} the third card is drawn
		// again.
		for (int i = 0; i < 7;)
		{
			cards[i] = random.nextInt(78);
			int j = 0;
			while (cards[j] != cards[i])
				j++;
			if (j == i)
				i++;
		}
		list = new ListCards(cards);
		list.load();
		viewer = new CardViewer(cards);
		viewer.load();
		viewer.setArrows(0, 2);
		dialog = new Dialog(0, HELP);
		dialog.setArrows(1, 0);
		dialog.open();
		screen = dialog;
	}

	public void run()
	{
		long start = System.currentTimeMillis();
		while (running)
		{
			// serviceRepaints waits for paint, so each frame shows the state left by the tick just
			// run.
			tick((int) (System.currentTimeMillis() - start));
			repaint();
			serviceRepaints();
			try
			{
				Thread.sleep(40);
			}
			catch (InterruptedException exception)
			{
			}
		}
		list.unload();
		viewer.unload();
		midlet.notifyDestroyed();
	}

	void tick(int time)
	{
		// Taking and resetting both fields makes each key event reach exactly one tick; only the
		// latest press and release between two ticks survive.
		int key = pressed;
		int up = released;
		pressed = released = Screen.NONE;
		if (screen == dialog)
		{
			if (key == KEY_NUM5 || key == SOFT_LEFT)
			{
				// The dialog still gets this tick's keys below, and it is the list that gets the
				// update at the end.
				dialog.close();
				screen = list;
			}
			dialog.updateKeys(key, up);
		}
		else if (screen == list)
		{
			int id = list.getSelectedCardId();
			if (key == KEY_NUM5 && id != -1)
			{
				if (list.cardOpened(id))
				{
					viewer.viewCard(id);
					screen = viewer;
				}
				else
					list.openCard(id);
			}
			else if (key == SOFT_LEFT)
				list.nextCard();
			else if (key == SOFT_RIGHT)
			{
				// Returning skips the update; paint then only clears the screen, and the loop
				// ends.
				running = false;
				return;
			}
			list.updateKeys(key, up);
		}
		else
		{
			if (key == KEY_NUM4)
				viewer.prev();
			else if (key == KEY_NUM6)
				viewer.next();
			else if (key == SOFT_RIGHT)
				screen = list;
			viewer.updateKeys(key, up);
		}
		screen.update(time);
	}

	protected void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (running)
			screen.draw(g);
	}

	protected void keyPressed(int keyCode)
	{
		// Negative codes are device keys; any of them reporting FIRE, other than the two soft
		// keys, acts as 5.
		if (keyCode < 0 && keyCode != SOFT_LEFT && keyCode != SOFT_RIGHT
				&& getGameAction(keyCode) == FIRE)
			keyCode = KEY_NUM5;
		pressed = keyCode;
	}

	protected void keyReleased(int keyCode)
	{
		released = keyCode;
	}
}
