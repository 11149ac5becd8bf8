/*
 * Shows a block of text in a scrolling box by reusing TextBox. The constructor wraps the text to
 * 304 px and lays it out before setting ready. update runs the scroll step, then the buffered
 * keys, and clears them. draw paints the title, arrows, bar and lines.
 */
import javax.microedition.lcdui.Graphics;

public class Dialog extends TextBox
{
	private int id;
	/**
	 * 0 until open() is called, 1 after open(), 2 after close().
	 */
	private byte state;
	private int lineHeight;
	private int lineGap;

	public Dialog(int id, String text)
	{
		this.state = 0;
		this.lineHeight = Draw.fontHeight(0);
		this.lineGap = Draw.lineGap[0];
		this.id = id;
		lines = wrap(text, 0, 304);
		layout(304, 172, lineHeight,
				lineGap);
		ready = true;
	}

	public final void update(int time)
	{
		if (!ready)
			return;
		this.time = time;
		if (startTime == -1L)
			startTime = this.time;
		updateScroll();
		onKey(key, releasedKey);
		key = releasedKey = NONE;
	}

	public final void draw(Graphics g)
	{
		if (!ready)
			return;
		drawTitle(g);
		drawArrows(g);
		drawBar(g);
		drawItems(g, 8, 36, 304, 172,
				topIndex);
	}

	public final int getId()
	{
		return id;
	}

	public final void open()
	{
		state = 1;
	}

	public final void close()
	{
		state = 2;
	}

	public final boolean isOpened()
	{
		if (state == 1)
			return true;
		return false;
	}

	public final boolean isClosed()
	{
		if (state == 2)
			return true;
		return false;
	}
}
