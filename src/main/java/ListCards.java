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
	private int slots[];
	private int cardCount;
	private int selectedCardId;
	private int time;
	private boolean ready;
	private int key;
	private int prevKey;
	private int velX;
	private int velY;
	private long dragStartX;
	private long dragStartY;
	private int startX;
	private int startY;
	private int targetX;
	private int targetY;
	private int anchorX;
	private int cursorX;
	private int anchorY;
	private int cursorY;
	private int downTime;
	private int duration;
	private int scale;
	private int mode;
	private byte phase;
	private byte dragging;
	private int boundX;
	private int boundY;
	private int clampedX;
	private int clampedY;
	private int extra;

	public ListCards(int cardIds[])
	{
		cardImages = new Image[7];
		selectedCardId = -1;
		slots = new int[14];
		extra = 0;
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

	public final void update(int time1)
	{
		if (!ready)
			return;
		time = time1;
		if (dragging > 0)
			moveCards(time, boundX, boundY, true);
		int cursorX1 = cursorX;
		int cursorY1 = cursorY;
		long time2 = time;
		int i = cursorX1 - (area.width >> 1);
		int j = cursorY1 - (area.height >> 1);
		int k = Util.clamp(i, 0, boundX - area.width);
		int l = Util.clamp(j, 0, boundY - area.height);
		if (velX != 0)
		{
			targetX = scaleOffset(time2, dragStartX, startX, velX,
					100);
			if ((startX < k && targetX > k) || (startX > k && targetX < k))
				targetX = k;
		}
		if (targetX != k)
		{
			int i1 = velX;
			velX = springVelocity(targetX, k, true);
			if (i1 != velX)
			{
				dragStartX = time2;
				startX = targetX;
			}
		} else
		{
			velX = 0;
		}
		if (velY != 0)
		{
			targetY = scaleOffset(time2, dragStartY, startY, velY,
					100);
			if ((startY < l && targetY > l) || (startY > l && targetY < l))
				targetY = l;
		}
		if (targetY != l)
		{
			int j1 = velY;
			velY = springVelocity(targetY, l, false);
			if (j1 != velY)
			{
				dragStartY = time2;
				startY = targetY;
			}
		} else
		{
			velY = 0;
		}
		clampedX = Util.clamp(targetX, 0, boundX - area.width);
		clampedY = Util.clamp(targetY, 0, boundY - area.height);
		selectedCardId = -1;
		int k1 = 0;
		for (int l1 = 0; k1 < cardCount; l1 += 2)
		{
			if (Util.contains(slots[l1], slots[l1 + 1], cardWidth, cardHeight, cursorX,
					cursorY))
			{
				selectedCardId = cardIds[k1];
				break;
			}
			k1++;
		}

		if (selectedCardId == -1 && cardCount < 7)
		{
			int i2 = cardCount << 1;
			if (Util.contains(slots[i2], slots[i2 + 1], cardWidth, cardHeight, cursorX,
					cursorY))
				selectedCardId = cardIds[cardCount];
		}
		int j2 = key;
		int k2 = prevKey;
		switch (j2)
		{
		case 56: // '8'
			beginDrag(time, 2, 1000,
					100);
			break;

		case 57: // '9'
			beginDrag(time, 4, 1000,
					100);
			phase = 2;
			break;

		case 50: // '2'
			beginDrag(time, 1, 1000,
					100);
			break;

		case 51: // '3'
			beginDrag(time, 4, 1000,
					100);
			phase = 1;
			break;

		case 52: // '4'
			beginDrag(time, 3, 1000,
					100);
			break;

		default:
			break;

		case 54: // '6'
			beginDrag(time, 4, 1000,
					100);
			break;

		case 55: // '7'
			beginDrag(time, 3, 1000,
					100);
			phase = 2;
			break;

		case 49: // '1'
			beginDrag(time, 3, 1000,
					100);
			phase = 1;
			break;
		}
		if ((j2 == 56 || j2 == 52 || j2 == 54 || j2 == 50 || j2 == 55
				|| j2 == 49 || j2 == 51 || j2 == 57) && dragging > 0)
			moveCards(time, boundX, boundY, true);
		if ((k2 == 50 && mode == 1 && phase == 0)
				|| (k2 == 52 && mode == 3 && phase == 0)
				|| (k2 == 54 && mode == 4 && phase == 0)
				|| (k2 == 56 && mode == 2 && phase == 0)
				|| (k2 == 49 && mode == 3 && phase == 1)
				|| (k2 == 51 && mode == 4 && phase == 1)
				|| (k2 == 55 && mode == 3 && phase == 2)
				|| (k2 == 57 && mode == 4 && phase == 2))
		{
			anchorX = cursorX;
			anchorY = cursorY;
			dragging = 0;
			phase = 0;
		}
		prevKey = key = 2147483642;
		return;
	}

	public final void draw(Graphics g)
	{
		if (!ready)
			return;
		int k = area.x - clampedX;
		int l = area.y - clampedY;
		int i = 0;
		for (int j = 0; i < cardIds.length; j += 2)
		{
			int j1 = slots[j] + k;
			int k1 = slots[j + 1] + l;
			int i1 = g.getClipX();
			int l1 = g.getClipY();
			int i2 = g.getClipWidth();
			int j2 = g.getClipHeight();
			g.setClip(area.x, area.y, area.width, area.height);
			if (i < cardCount)
				g.drawImage(cardImages[i], j1, k1, 20);
			else
				g.drawImage(backImage, j1, k1, 20);
			g.setClip(i1, l1, i2, j2);
			Rect clip = Draw.getClip();
			Draw.setClip(area);
			if (i < cardCount)
				Draw.frame(g, sprites, i + 300 + 1, false, j1 + cardWidth - 10
						- sprites.frames[i + 300 + 1].width, k1 + 10);
			else if (i == cardCount)
				Draw.frame(g, sprites, i + 100 + 1, false, j1
						+ ((cardWidth - sprites.frames[i + 100 + 1].width) >> 1), k1
						+ ((cardHeight - sprites.frames[i + 100 + 1].height) >> 1));
			else
				Draw.frame(g, sprites, i + 200 + 1, false, j1
						+ ((cardWidth - sprites.frames[i + 200 + 1].width) >> 1), k1
						+ ((cardHeight - sprites.frames[i + 200 + 1].height) >> 1));
			Draw.setClip(clip);
			i++;
		}

		int i1 = cursorX + k;
		int j1 = cursorY + l;
		Rect clip = Draw.getClip();
		Draw.setClip(area);
		if (selectedCardId == -1)
			Draw.frame(g, sprites, 8 + 1, false, i1, j1);
		else
		{
			Animation hand;
			if ((hand = Animation.get("hand.anm3", "active")) != null)
				Animation.draw(g, hand, false, i1, j1, time, -1L, true, false);
		}
		Draw.setClip(clip);
		if (cardCount < 7)
			Draw.frame(g, sprites, 4 + 3 + 1, false, 5,
					(238 - sprites.frames[4 + 3 + 1].height));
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
			cursorX = slots[cardCount << 1] + (cardWidth >> 1);
			cursorY = slots[(cardCount << 1) + 1] + (cardHeight >> 1);
			cardCount++;
		}
	}

	public final boolean cardOpened(int i)
	{
		for (int j = 0; j < cardCount; j++)
			if (cardIds[j] == i)
				return true;

		return false;
	}

	public final void openCard(int i)
	{
		if (cardCount + 1 <= 7)
			cardCount++;
	}

	public final void updateKeys(int key1, int prevKey)
	{
		key = key1;
		this.prevKey = prevKey;
	}

	private static int scaleOffset(long time1, long startTime1, int pos,
			int speed, int scale)
	{
		long l;
		return (int) (l = pos + (time1 - startTime1) * 100
				/ speed);
	}

	private static int scaledElapsed(long time1, long startTime1, int duration,
			int scale)
	{
		long l;
		return (int) (l = ((time1 - startTime1) * scale) / duration);
	}

	private final int springVelocity(int current, int target, boolean x)
	{
		int i = current <= target ? 1 : -1;
		int j = Math.abs(target - current);
		int k = 2;
		if (x && (target < k || target > (boundX - area.width) - k))
			k = 1;
		if (!x && (target < k || target > (boundY - area.height) - k))
			k = 1;
		int l = x ? (area.width >> 1) : (area.height >> 1);
		int i1;
		if (j < k)
			i1 = 0;
		else if (j > l)
			i1 = 600;
		else
			i1 = 1800
					- Fixed.mul(1200, Fixed.div(j, l));
		if (i > 0)
			return i1;
		return -i1;
	}

	private final void beginDrag(int time1, int mode1, int duration1, int scale1)
	{
		mode = mode1;
		anchorX = cursorX;
		anchorY = cursorY;
		downTime = time1;
		duration = 1000;
		scale = 100;
		dragging = 1;
		phase = 0;
	}

	private final void moveCards(int time1, int boundX1, int boundY1,
			boolean applyBounds)
	{
		if (mode == 3 || mode == 4)
		{
			int i = scaledElapsed(time1, downTime, duration, scale);
			cursorX = anchorX + (mode != 3 ? i : -i);
			cursorX = Util.clamp(cursorX, 0, boundX1
					- 26);
		}
		if (mode == 1 || mode == 2 || phase == 1 || phase == 2)
		{
			int j = scaledElapsed(time1, downTime, duration, scale);
			cursorY = anchorY + (mode != 1 && phase != 1 ? j : -j);
			cursorY = Util.clamp(cursorY, 0, boundY1
					- 26);
		}
	}
}
