/*
 * Shows up to seven cards laid out on a board that a 320x213 viewport scrolls over, with a cursor
 * moved by the numeric keys and a camera that eases toward it. load must run before update or
 * draw, since it fills the slot table and sets ready. Each update continues any drag, eases the
 * camera, finds the card under the cursor, then starts or ends a drag from the buffered keys.
 * Cards open in slot order through nextCard or openCard, and draw shows faces for opened cards and
 * backs for the rest.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListCards extends Screen
{
	private int[] cardIds;
	private Image[] cardImages;
	private Image backImage;
	private Rect area;
	private int cardWidth;
	private int cardHeight;
	/**
	 * Seven (x, y) pairs: slot k sits at indices 2k and 2k+1 and holds a card's top-left corner in
	 * board coordinates.
	 */
	private int slots[];
	/**
	 * Number of opened cards; cards 0 to cardCount-1 show their faces.
	 */
	private int cardCount;
	/**
	 * -1 when the cursor is over no selectable card.
	 */
	private int selectedCardId;
	private int time;
	private boolean ready;
	private int key;
	private int releasedKey;
	/**
	 * Camera speed as time units per 100 px, signed by direction, so a larger magnitude is slower;
	 * 0 means that axis is at rest.
	 */
	private int velX;
	private int velY;
	/**
	 * Start time of the current camera segment, reset whenever the speed changes.
	 */
	private long startTimeX;
	private long startTimeY;
	private int startX;
	private int startY;
	private int targetX;
	private int targetY;
	/**
	 * Cursor position when the current drag began; moveCursor measures travel from here.
	 */
	private int anchorX;
	private int cursorX;
	private int anchorY;
	private int cursorY;
	private int downTime;
	private int duration;
	private int scale;
	/**
	 * Drag direction set by beginDrag: 1 up, 2 down, 3 left, 4 right.
	 */
	private int mode;
	/**
	 * With mode 3 or 4, 1 adds upward motion and 2 adds downward motion for the diagonal keys.
	 */
	private byte phase;
	private byte dragging;
	/**
	 * Board size: three card widths plus four 20 px margins wide, and four card heights plus five
	 * margins tall.
	 */
	private int boundX;
	private int boundY;
	/**
	 * Camera offset used by draw, kept within 0 to the board size minus the viewport.
	 */
	private int clampedX;
	private int clampedY;
	private int extra;

	public ListCards(int cardIds[])
	{
		// Seven image slots, so cardIds must hold at most seven ids for load to succeed.
		cardImages = new Image[7];
		selectedCardId = -1;
		slots = new int[14];
		extra = 0;
		// Copied so later changes to the caller's array do not reach this list.
		this.cardIds = new int[cardIds.length];
		System.arraycopy(cardIds, 0, this.cardIds, 0, cardIds.length);
	}

	public final void load()
	{
		for (int i = 0; i < cardIds.length; i++)
			cardImages[i] = Draw.loadImage((new StringBuffer()).append("/cards/")
					.append(cardIds[i]).append(".png").toString());

		backImage = Draw.loadImage("/cards/back.png");
		cardWidth = backImage.getWidth();
		cardHeight = backImage.getHeight();
		// Slot 0 is at the top middle. Slots 1 to 3 run down the left column at x 20, slot 4 is at
		// the bottom right, and slots 5 and 6 run up the right column at x 2w+60. With 60x80
		// cards, slot 0 is at (100, 20) and slot 3 at (20, 320).
		slots[0] = cardWidth + 40;
		slots[1] = 20;
		slots[2] = 20;
		slots[3] = cardHeight + 40;
		slots[4] = 20;
		slots[5] = (cardHeight << 1) + 60;
		slots[6] = 20;
		slots[7] = (cardHeight * 3) + 80;
		slots[8] = (cardWidth << 1) + 60;
		slots[9] = (cardHeight * 3) + 80;
		slots[10] = (cardWidth << 1) + 60;
		slots[11] = (cardHeight << 1) + 60;
		slots[12] = (cardWidth << 1) + 60;
		slots[13] = cardHeight + 40;
		area = new Rect(0, 0, 320, 213);
		// The cursor starts at the centre of slot 0.
		anchorX = cursorX = slots[0] + (cardWidth >> 1);
		anchorY = cursorY = slots[1] + (cardHeight >> 1);
		boundX = (cardWidth * 3) + 80;
		boundY = (cardHeight << 2) + 100;
		Animation.load("hand.anm3");
		ready = true;
	}

	public final void unload()
	{
		cardIds = null;
		cardImages = null;
		backImage = null;
		area = null;
		slots = null;
		Animation.unload("hand.anm3");
	}

	public final void update(int time)
	{
		if (!ready)
			return;
		this.time = time;
		// Continues an active drag before the camera follows the cursor.
		if (dragging > 0)
			moveCursor(time, boundX, boundY, true);
		// The goal puts the cursor at the viewport centre, clamped so the view never leaves the
		// board.
		int centredX = cursorX - (area.width >> 1);
		int centredY = cursorY - (area.height >> 1);
		int goalX = Util.clamp(centredX, 0, boundX - area.width);
		int goalY = Util.clamp(centredY, 0, boundY - area.height);
		// Guarded because scaleOffset divides by the speed. The position is extrapolated from the
		// segment start and snapped to the goal if this step passed it.
		if (velX != 0)
		{
			targetX = scaleOffset(time, startTimeX, startX, velX,
					100);
			if ((startX < goalX && targetX > goalX) || (startX > goalX && targetX < goalX))
				targetX = goalX;
		}
		// A changed speed starts a new segment from the current position and time, so the
		// extrapolation stays continuous.
		if (targetX != goalX)
		{
			int oldVelX = velX;
			velX = springVelocity(targetX, goalX, true);
			if (oldVelX != velX)
			{
				startTimeX = time;
				startX = targetX;
			}
		} else
		{
			velX = 0;
		}
		if (velY != 0)
		{
			targetY = scaleOffset(time, startTimeY, startY, velY,
					100);
			if ((startY < goalY && targetY > goalY) || (startY > goalY && targetY < goalY))
				targetY = goalY;
		}
		if (targetY != goalY)
		{
			int oldVelY = velY;
			velY = springVelocity(targetY, goalY, false);
			if (oldVelY != velY)
			{
				startTimeY = time;
				startY = targetY;
			}
		} else
		{
			velY = 0;
		}
		clampedX = Util.clamp(targetX, 0, boundX - area.width);
		clampedY = Util.clamp(targetY, 0, boundY - area.height);
		// Checks each opened card's rectangle, then the first unopened slot, which is also
		// selectable.
		selectedCardId = -1;
		int card = 0;
		for (int slot = 0; card < cardCount; slot += 2)
		{
			if (Util.contains(slots[slot], slots[slot + 1], cardWidth, cardHeight, cursorX,
					cursorY))
			{
				selectedCardId = cardIds[card];
				break;
			}
			card++;
		}

		if (selectedCardId == -1 && cardCount < 7)
		{
			int slot = cardCount << 1;
			if (Util.contains(slots[slot], slots[slot + 1], cardWidth, cardHeight, cursorX,
					cursorY))
				selectedCardId = cardIds[cardCount];
		}
		// Keys 2, 8, 4 and 6 drag up, down, left and right. Keys 1, 3, 7 and 9 are diagonals built
		// from a horizontal mode plus a phase. phase is set after beginDrag because beginDrag
		// resets it to 0.
		switch (key)
		{
		case Canvas.KEY_NUM8:
			beginDrag(time, 2, 1000,
					100);
			break;

		case Canvas.KEY_NUM9:
			beginDrag(time, 4, 1000,
					100);
			phase = 2;
			break;

		case Canvas.KEY_NUM2:
			beginDrag(time, 1, 1000,
					100);
			break;

		case Canvas.KEY_NUM3:
			beginDrag(time, 4, 1000,
					100);
			phase = 1;
			break;

		case Canvas.KEY_NUM4:
			beginDrag(time, 3, 1000,
					100);
			break;

		default:
			break;

		case Canvas.KEY_NUM6:
			beginDrag(time, 4, 1000,
					100);
			break;

		case Canvas.KEY_NUM7:
			beginDrag(time, 3, 1000,
					100);
			phase = 2;
			break;

		case Canvas.KEY_NUM1:
			beginDrag(time, 3, 1000,
					100);
			phase = 1;
			break;
		}
		if ((key == Canvas.KEY_NUM8 || key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6
				|| key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM7 || key == Canvas.KEY_NUM1
				|| key == Canvas.KEY_NUM3 || key == Canvas.KEY_NUM9) && dragging > 0)
			moveCursor(time, boundX, boundY, true);
		// A drag ends only when the released key is the one that began it, as recorded by mode and
		// phase; the cursor then becomes the new anchor.
		if ((releasedKey == Canvas.KEY_NUM2 && mode == 1 && phase == 0)
				|| (releasedKey == Canvas.KEY_NUM4 && mode == 3 && phase == 0)
				|| (releasedKey == Canvas.KEY_NUM6 && mode == 4 && phase == 0)
				|| (releasedKey == Canvas.KEY_NUM8 && mode == 2 && phase == 0)
				|| (releasedKey == Canvas.KEY_NUM1 && mode == 3 && phase == 1)
				|| (releasedKey == Canvas.KEY_NUM3 && mode == 4 && phase == 1)
				|| (releasedKey == Canvas.KEY_NUM7 && mode == 3 && phase == 2)
				|| (releasedKey == Canvas.KEY_NUM9 && mode == 4 && phase == 2))
		{
			anchorX = cursorX;
			anchorY = cursorY;
			dragging = 0;
			phase = 0;
		}
		// Keys are consumed so that each press or release acts once.
		releasedKey = key = NONE;
	}

	public final void draw(Graphics g)
	{
		if (!ready)
			return;
		// Board coordinates map to the screen by subtracting the camera offset from the viewport
		// origin.
		int offsetX = area.x - clampedX;
		int offsetY = area.y - clampedY;
		int card = 0;
		for (int slot = 0; card < cardIds.length; slot += 2)
		{
			int x = slots[slot] + offsetX;
			int y = slots[slot + 1] + offsetY;
			// The lcdui clip is saved, narrowed to the viewport for each card, then restored.
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			g.setClip(area.x, area.y, area.width, area.height);
			if (card < cardCount)
				g.drawImage(cardImages[card], x, y, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(backImage, x, y, Graphics.TOP | Graphics.LEFT);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			Rect clip = Draw.getClip();
			Draw.setClip(area);
			// Opened cards get frame 301+card at the top-right with a 10 px inset. The next card
			// to open gets frame 101+card, centred, and later cards get frame 201+card, centred.
			if (card < cardCount)
				Draw.frame(g, sprites, card + 300 + 1, false, x + cardWidth - 10
						- sprites.frames[card + 300 + 1].width, y + 10);
			else if (card == cardCount)
				Draw.frame(g, sprites, card + 100 + 1, false, x
						+ ((cardWidth - sprites.frames[card + 100 + 1].width) >> 1), y
						+ ((cardHeight - sprites.frames[card + 100 + 1].height) >> 1));
			else
				Draw.frame(g, sprites, card + 200 + 1, false, x
						+ ((cardWidth - sprites.frames[card + 200 + 1].width) >> 1), y
						+ ((cardHeight - sprites.frames[card + 200 + 1].height) >> 1));
			Draw.setClip(clip);
			card++;
		}

		int x = cursorX + offsetX;
		int y = cursorY + offsetY;
		Rect clip = Draw.getClip();
		Draw.setClip(area);
		// The cursor is frame 9 with no selection, and the hand animation's active sequence over a
		// selectable card.
		if (selectedCardId == -1)
			Draw.frame(g, sprites, 9, false, x, y);
		else
		{
			Animation hand;
			if ((hand = Animation.get("hand.anm3", "active")) != null)
				Animation.draw(g, hand, false, x, y, time, -1L, true, false);
		}
		Draw.setClip(clip);
		// Frame 8 shows while fewer than seven cards are open. Frames 4 and 5 show when the view
		// can still scroll up or down.
		if (cardCount < 7)
			Draw.frame(g, sprites, 8, false, 5,
					(238 - sprites.frames[8].height));
		if (clampedY != 0)
			Draw.frame(g, sprites, 4, false, 154,
					(226 - sprites.frames[4].height));
		if (clampedY + area.height != boundY)
			Draw.frame(g, sprites, 5, false, 154,
					(237 - sprites.frames[5].height));
	}

	public final int getSelectedCardId()
	{
		return selectedCardId;
	}

	public final void nextCard()
	{
		if (cardCount + 1 <= 7)
		{
			// Moves the cursor to the centre of the slot about to open. With cardCount 2 that is
			// (slots[4], slots[5]) = (20, 2h+60) plus half a card.
			cursorX = slots[cardCount << 1] + (cardWidth >> 1);
			cursorY = slots[(cardCount << 1) + 1] + (cardHeight >> 1);
			cardCount++;
		}
	}

	public final boolean cardOpened(int id)
	{
		// Only the first cardCount ids count as opened.
		for (int j = 0; j < cardCount; j++)
			if (cardIds[j] == id)
				return true;

		return false;
	}

	public final void openCard(int id)
	{
		// The count rises by one, up to seven; cards open in slot order whatever id is passed.
		if (cardCount + 1 <= 7)
			cardCount++;
	}

	/**
	 * Buffers keys for the next update, which acts on them and clears them.
	 */
	public final void updateKeys(int key, int releasedKey)
	{
		this.key = key;
		this.releasedKey = releasedKey;
	}

	/**
	 * Gives the position after the elapsed time, at speed time units per scale pixels; the long
	 * arithmetic keeps the product from overflowing int. With speed 600 and scale 100, 60 time
	 * units move 10 px.
	 */
	private static int scaleOffset(long time, long startTime, int pos,
			int speed, int scale)
	{
		return (int) (pos + (time - startTime) * scale
				/ speed);
	}

	/**
	 * Gives scale pixels per duration time units, so beginDrag's 1000 and 100 move the cursor 1 px
	 * every 10 time units.
	 */
	private static int scaledElapsed(long time, long startTime, int duration,
			int scale)
	{
		return (int) (((time - startTime) * scale) / duration);
	}

	/**
	 * A gap wider than half the viewport (160 px for a 320 px width) gets the fastest value, 600.
	 * A closer gap gets 1800 minus 1200 scaled by Fixed.div(distance, half), slowing as the gap
	 * closes, and a gap under the margin gets 0, which stops motion. The margin drops from 2 to 1
	 * when the target lies near either end of the camera range.
	 */
	private final int springVelocity(int current, int target, boolean x)
	{
		int sign = current <= target ? 1 : -1;
		int distance = Math.abs(target - current);
		int margin = 2;
		if (x && (target < margin || target > (boundX - area.width) - margin))
			margin = 1;
		if (!x && (target < margin || target > (boundY - area.height) - margin))
			margin = 1;
		int half = x ? (area.width >> 1) : (area.height >> 1);
		int speed;
		if (distance < margin)
			speed = 0;
		else if (distance > half)
			speed = 600;
		else
			speed = 1800
					- Fixed.mul(1200, Fixed.div(distance, half));
		if (sign > 0)
			return speed;
		return -speed;
	}

	/**
	 * Re-anchors at the current cursor position and time, so travel restarts from 0, and clears
	 * phase.
	 */
	private final void beginDrag(int time, int mode, int duration, int scale)
	{
		this.mode = mode;
		anchorX = cursorX;
		anchorY = cursorY;
		downTime = time;
		this.duration = duration;
		this.scale = scale;
		dragging = 1;
		phase = 0;
	}

	/**
	 * The cursor is recomputed from the anchor plus the elapsed travel rather than stepped, and is
	 * kept 26 px inside the far board edge. Mode 3 moves left and mode 4 right; mode 1 or phase 1
	 * moves up, otherwise down.
	 */
	private final void moveCursor(int time, int boundX, int boundY,
			boolean applyBounds)
	{
		if (mode == 3 || mode == 4)
		{
			int distance = scaledElapsed(time, downTime, duration, scale);
			cursorX = anchorX + (mode != 3 ? distance : -distance);
			cursorX = Util.clamp(cursorX, 0, boundX
					- 26);
		}
		if (mode == 1 || mode == 2 || phase == 1 || phase == 2)
		{
			int distance = scaledElapsed(time, downTime, duration, scale);
			cursorY = anchorY + (mode != 1 && phase != 1 ? distance : -distance);
			cursorY = Util.clamp(cursorY, 0, boundY
					- 26);
		}
	}
}
