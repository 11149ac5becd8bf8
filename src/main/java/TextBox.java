/*
 * Lays out wrapped lines in a 304x172 text area at (8, 36), scrolls them one line at a time with
 * keys 2 and 8, and draws a title, arrow sprites and a proportional scroll bar. A subclass fills
 * lines and calls layout. Each tick it calls updateScroll and passes keys to onKey, and drawItems
 * renders from topIndex. Short texts are centred and do not scroll. Longer ones show pageSize
 * whole lines, plus one partly clipped line when pageCount is one more, whose overhang topOffset
 * and bottomOffset track.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TextBox extends Screen
{
	/**
	 * Lines that fit whole in the area; pageCount adds one when a partial line also shows.
	 */
	private int pageSize;
	private int pageCount;
	protected String lines[];
	/**
	 * Sprite frame indices; 0 hides that arrow.
	 */
	private int leftArrow;
	private int rightArrow;
	private String title;
	private int titleX;
	private int scrollDir;
	private int scrollPos;
	protected int topIndex;
	protected int time;
	private long lastStepTime;
	/**
	 * -1 means no scroll key is active.
	 */
	private long pressTime;
	private long releaseTime;
	protected long startTime;
	protected boolean ready;
	/**
	 * Pixels of the partly visible line that are cut off: a negative value clips the bottom line,
	 * a positive one the top line.
	 */
	private int topOffset;
	private int bottomOffset;
	private int textX;
	private int centerOffset;
	private int barY;
	private int barHeight;
	protected int key;
	protected int releasedKey;
	private int pressedSide;

	/**
	 * -1 marks each time as unset; Dialog.update uses startTime -1 to record its first tick.
	 */
	public TextBox()
	{
		lastStepTime = -1L;
		pressTime = -1L;
		releaseTime = -1L;
		startTime = -1L;
	}

	protected final void drawTitle(Graphics g)
	{
		// The title is centred in a 249 px field at x 34 through titleX, and the time since
		// startTime is passed to Draw.title.
		if (title != null)
			Draw.title(g, title, 1, (int) (time - startTime), Graphics.TOP | Graphics.LEFT,
					true, false, 34 + titleX,
					8, 249, Draw.fontHeight(1));
	}

	protected final void drawArrows(Graphics g)
	{
		if (leftArrow != 0)
			Draw.frame(g, sprites, leftArrow, false, 14,
					(230 - sprites.frames[leftArrow].height));
		if (rightArrow != 0)
			Draw.frame(g, sprites, rightArrow, false,
					(306 - sprites.frames[rightArrow].width),
					(232 - sprites.frames[rightArrow].height));
	}

	protected final void drawBar(Graphics g)
	{
		g.setColor(0xa09287);
		// The bar sits at x 316 beside the text; barY offsets it within the 172 px track.
		g.fillRect(316, 36 + barY, 2, barHeight);
	}

	protected final void setArrows(int left, int right)
	{
		leftArrow = left;
		rightArrow = right;
	}

	protected final void setTitle(String text)
	{
		if (text == null)
			text = "";
		title = text;
		titleX = 0;
		int width = Draw.textWidth(title, 1);
		// Titles wider than 249 px stay left-aligned at offset 0.
		if (249 >= width)
			titleX = (249 - width) >> 1;
	}

	/**
	 * Resets all scroll state, so calling this again restarts at the top.
	 */
	protected final void layout(int areaW, int areaH, int fontHeight, int gap)
	{
		int textHeight = lines.length * fontHeight + gap * (lines.length - 1);
		pageCount = pageSize = lines.length;
		barY = textX = topOffset = centerOffset = bottomOffset = scrollDir = topIndex = scrollPos = 0;
		lastStepTime = pressTime = releaseTime = startTime = -1L;
		if (textHeight > 172)
		{
			// Example with font height 16 and gap 2: (172+2)/18 gives pageSize 9 with remainder
			// 12, more than the gap, so a tenth partial line shows and pageCount is 10. Its
			// overhang is 10*16+9*2-172 = 6, stored as topOffset -6.
			pageSize = 172 + gap;
			if ((pageSize % (fontHeight + gap)) > 0
					&& (pageSize % (fontHeight + gap)) > gap)
				pageCount = (pageSize /= (fontHeight + gap)) + 1;
			else
				pageCount = (pageSize /= (fontHeight + gap));
			if ((topOffset = pageCount * fontHeight + gap * (pageCount - 1)
					- 172) > 0)
				topOffset = -topOffset;
			else
			if (topOffset < 0)
			{
				bottomOffset = topOffset;
				topOffset = 0;
			}
			// Bar height is the visible share of the text, 172 * 172 / textHeight.
			barHeight = Fixed.mul(172,
					Fixed.div(172, textHeight));
		} else
		{
			// Short text is centred vertically, and a single line is also centred horizontally.
			centerOffset = (172 - textHeight) >> 1;
			barHeight = 172;
			if (lines.length == 1)
				textX = (304 - Draw.textWidth(lines[0], 0)) >> 1;
		}
	}

	protected final void updateScroll()
	{
		// A tap released within 100 time units of the press gives one step and ends. A longer hold
		// steps every 100 units while held and stops on release without another step.
		if (pressTime == -1L)
			return;
		boolean stop = false;
		if (releaseTime != -1L)
		{
			if (releaseTime - pressTime >= 100L)
			{
				scrollDir = 0;
				pressTime = -1L;
				return;
			}
			stop = true;
		} else
		{
			if ((time - lastStepTime) < 100L)
				return;
			lastStepTime = time;
		}
		if (scrollDir > 0)
		{
			// Steps down while a line below the page remains. Once scrollPos has reached topIndex,
			// topIndex is set so the page ends at line scrollPos+pageSize. The offsets turn
			// positive so the top line is the clipped one, and the bar moves to that pixel
			// position's share of the text height.
			if (scrollPos + pageSize < lines.length)
			{
				if (scrollPos + pageSize >= topIndex + pageSize)
				{
					topIndex = (scrollPos + pageSize - pageCount) + 1;
					topOffset = Math.abs(topOffset);
					bottomOffset = Math.abs(bottomOffset);
					int lineHeight = Draw.fontHeight(0);
					int lineGap = Draw.lineGap[0];
					int textHeight = lines.length * lineHeight + lineGap
							* (lines.length - 1);
					if (bottomOffset == 0)
						setBarY(Fixed.mul(172, Fixed.div(topIndex
								* (lineHeight + lineGap) + topOffset, textHeight)));
					else
						setBarY(Fixed.mul(172, Fixed.div(topIndex
								* (lineHeight + lineGap)
								- bottomOffset, textHeight)));
				}
				scrollPos++;
			}
		} else
		if (scrollDir < 0)
			if (scrollPos - 1 >= 0)
			{
				if (scrollPos - 1 < topIndex + 1)
				{
					int lineHeight = Draw.fontHeight(0);
					int lineGap = Draw.lineGap[0];
					int textHeight = lines.length * lineHeight + lineGap
							* (lines.length - 1);
					if (scrollPos - 1 != topIndex)
					{
						bottomOffset = -Math.abs(bottomOffset);
						setBarY(Fixed.mul(172, Fixed.div((scrollPos - 1)
								* (lineHeight + lineGap), textHeight)));
					}
					topIndex = scrollPos - 1;
					topOffset = -Math.abs(topOffset);
					if (bottomOffset == 0)
						setBarY(Fixed.mul(172, Fixed.div(topIndex
								* (lineHeight + lineGap), textHeight)));
				}
				scrollPos--;
			}
		if (stop)
		{
			scrollDir = 0;
			pressTime = -1L;
		}
	}

	protected final void drawItems(Graphics g, int x, int y, int areaW,
			int areaH, int itemStart)
	{
		int lineHeight = Draw.fontHeight(0);
		int lineGap = Draw.lineGap[0];
		// Lines are drawn from y 36 to 208, the 172 px area. With a positive topOffset the first
		// line is shifted up and cut; with a negative one, the line crossing 208 is cut short.
		if (centerOffset == 0)
		{
			for (int lineY = 36, line = itemStart; line < lines.length
					&& lineY < 208; lineY += lineHeight + lineGap, line++)
				if ((topOffset > 0 && line == itemStart)
						|| (topOffset < 0 && lineY + lineHeight > 208))
				{
					if (topOffset > 0)
						Draw.text(g, 8 + textX, lineY - topOffset,
								lines[line], 0, 8, lineY, 304, lineHeight
										- topOffset);
					else
					if (topOffset < 0)
						Draw.text(g, 8 + textX, lineY,
								lines[line], 0, 8, lineY, 304, lineHeight
										+ topOffset);
				} else
				{
					int drawY;
					if (bottomOffset > 0)
						drawY = lineY + bottomOffset;
					else
					if (bottomOffset == 0 && topOffset > 0)
						drawY = lineY - topOffset;
					else
						drawY = lineY;
					Draw.text(g, 8 + textX, drawY, lines[line],
							0, 8, drawY, 304, lineHeight);
				}

		} else
		{
			// Centred text fits the area, so every line from itemStart is drawn.
			int lineY = 36 + centerOffset;
			for (int line = itemStart; line < lines.length;)
			{
				Draw.text(g, 8 + textX, lineY, lines[line], 0, 8,
						lineY, 304, lineHeight);
				line++;
				lineY += lineHeight + lineGap;
			}

		}
	}

	private final void setBarY(int y)
	{
		// Keeps the bar's bottom within the 172 px track: with barHeight 60, a y of 130 becomes
		// 112.
		if (y + barHeight > 172)
			barY = y - ((y + barHeight) - 172);
		else
			barY = y;
	}

	protected final void updateKeys(int key, int releasedKey)
	{
		this.key = key;
		this.releasedKey = releasedKey;
	}

	protected final void onKey(int key, int releasedKey)
	{
		// Key 2 starts scrolling up and key 8 down; a press clears any release and restarts the
		// timing. pressedSide makes only the release of the same key count.
		switch (key)
		{
		case Canvas.KEY_NUM2:
			pressedSide = 1;
			releaseTime = -1L;
			pressTime = time;
			lastStepTime = time;
			scrollDir = -1;
			break;

		case Canvas.KEY_NUM8:
			pressedSide = 2;
			releaseTime = -1L;
			pressTime = time;
			lastStepTime = time;
			scrollDir = 1;
			break;

		default:
			break;
		}
		if ((releasedKey == Canvas.KEY_NUM2 && pressedSide == 1)
				|| (releasedKey == Canvas.KEY_NUM8 && pressedSide == 2))
			releaseTime = time;
	}

	protected static final String[] wrap(String text, int startChar, int maxWidth)
	{
		// Tabs become two spaces, and the text wraps at 304 px in font 0.
		text = Util.replace(text, '\t', "  ");
		return Draw.wrap(text, 0, 304);
	}
}
