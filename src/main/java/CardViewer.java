/*
 * Shows the texts for cards drawn into a seven-position spread, as a paged text box. load reads
 * the card resource once. For each chosen card it keeps three card chunks plus the chunk for that
 * card's position, and packs them into cardData. viewCard later scans that packed data and decodes
 * one card's four texts into cardTexts. prev and next move among four pages, and showPage rebuilds
 * the title and wrapped text for the current page. update and draw do nothing until load has set
 * ready.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class CardViewer extends TextBox
{
	/**
	 * The index of an id in this array is the spread position it was drawn in, and both load and
	 * viewCard rely on that.
	 */
	private int[] cardIds;
	/**
	 * Packed records built by load. Each chosen card, in ascending id order, is stored as its id
	 * as an int followed by four chunks, each a 4-byte size and then that many bytes.
	 */
	private byte[] cardData;
	/**
	 * Decoded texts of the viewed card: index 0 serves as its heading, 1 and 2 fill pages 1 and 2,
	 * and 3 holds the text for its position.
	 */
	private String[] cardTexts = new String[4];
	/**
	 * Scratch space shared by load and viewCard. In load, a full ten-chunk record of any card,
	 * headers included, must fit in these 10240 bytes, because unchosen cards are also read in
	 * full.
	 */
	private byte[] buffer   = new byte[10 * 1024];

	/**
	 * Stays -1 until viewCard finds a card.
	 */
	private int currentCard = -1;
	private int currentPosition = -1;

	private int page;
	private String[] pageTitles = new String[] {
		"Толкование карты", "Значения карты", "Описание изображения", "О раскладе"
	};

	private String[] positionDescriptions = new String[] {
		"ПОЗИЦИЯ КАРТЫ 1. Эта первая позиция и должна объяснить, в чём заключается истинная суть вашего вопроса, каковы ваши перспективы в теперешней ситуации и чего вы можете от неё ожидать.",
		"ПОЗИЦИЯ КАРТЫ 2. Позиции карт 2, 3 и 4 показывают \"как вы дошли до жизни такой\".\nПозиции карт 2 и 7 - ментальный уровень, ум, сознание. Эти карты могут указывать на несоответствие между Вашими мыслями.",
		"ПОЗИЦИЯ КАРТЫ 3. Позиции карт 2, 3 и 4 показывают \"как вы дошли до жизни такой\".\nПозиции карт 3 и 6 - астральный уровень, душа, эмоции. Эти карты могут указывать на несоответствие между Вашими чувствами.",
		"ПОЗИЦИЯ КАРТЫ 4. Позиции карт 2, 3 и 4 показывают \"как вы дошли до жизни такой\".\nПозиции карт 4 и 5 - физический уровень, тело, поведение в социуме. Возможно, Вы поступаете совсем не так, как того требует Ваше истинное \"Я\".",
		"ПОЗИЦИЯ КАРТЫ 5. Позиции карт 7, 6 и 5 показывают,  как вам следует поступать дальше.\nПозиции карт 4 и 5 - физический уровень, тело, поведение в социуме. Возможно, Вы поступаете совсем не так, как того требует Ваше истинное \"Я\".",
		"ПОЗИЦИЯ КАРТЫ 6. Позиции карт 7, 6 и 5 показывают,  как вам следует поступать дальше.\nПозиции карт 3 и 6 - астральный уровень, душа, эмоции. Эти карты могут указывать на несоответствие между Вашими чувствами.",
		"ПОЗИЦИЯ КАРТЫ 7. Позиции карт 7, 6 и 5 показывают,  как вам следует поступать дальше.\nПозиции карт 2 и 7 - ментальный уровень, ум, сознание. Эти карты могут указывать на несоответствие между Вашими мыслями."
	};

	private int lineHeight;
	private int lineGap;

	public CardViewer(int[] cardIds)
	{
		// Copying means later changes to the caller's array cannot alter which positions load
		// keeps.
		this.cardIds = new int[cardIds.length];
		System.arraycopy(cardIds, 0, this.cardIds, 0, cardIds.length);

		lineHeight = Draw.fontHeight(0);
		lineGap = Draw.lineGap[0];
	}

	public final void load()
	{
		DataInputStream dataInputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream dataOutputStream = null;
		try
		{
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataInputStream = Util.openResource("cards.dat");
			byte[] encoded = new byte[4];
			int chunkSize;
			int offset;
			// The resource holds 78 card records in id order, each made of ten size-prefixed
			// chunks; every record is read, even for unchosen cards, to reach the next one.
			for(int i = 0; i < 78; i++)
			{
				boolean contains = false;
				int cardId = -1;
				// A linear search gives the card's spread position, and if an id appears twice the
				// first position wins.
				for(int j = 0; j < cardIds.length; j++)
				{
					if(i == cardIds[j])
					{
						contains = true;
						cardId = j;
						break;
					}
				}
				offset = 0;
				// Chunks 0-2 belong to the card itself, chunks 3-9 hold one text per spread position;
				// only the text for the position the card was drawn in is kept.
				for(int j = 0; j < 10; j++)
				{
					// The size is re-encoded with Util.writeInt and placed before its data, so the
					// kept bytes stay size-prefixed for viewCard.
					Util.writeInt(chunkSize = dataInputStream.readInt(), encoded);
					System.arraycopy(encoded, 0, buffer, offset, encoded.length);
					offset += 4;
					dataInputStream.readFully(buffer, offset, chunkSize);
					// Stepping back 4 lets the next chunk overwrite this one's header and data.
					// For example, a card at position 2 keeps chunks 0, 1, 2 and 5.
					if(contains && j > 2 && cardId != j - 3)
						offset -= 4;
					else
						offset += chunkSize;
				}
				// Records are written in order of i, so cardData ends up sorted by card id.
				if(contains)
				{
					dataOutputStream.writeInt(i);
					dataOutputStream.write(buffer, 0, offset);
					dataOutputStream.flush();
				}
			}
			byteArrayOutputStream.flush();
			cardData = byteArrayOutputStream.toByteArray();
		}
		catch(Exception exception)
		{
			// cardData is assigned only after every record is read, so on an exception it keeps
			// its earlier value.
			exception.printStackTrace();
		}
		finally
		{
			if(byteArrayOutputStream != null)
			{
				try
				{
					byteArrayOutputStream.close();
				}
				catch(Exception exception) { }
			}
			if(dataOutputStream != null)
			{
				try
				{
					dataOutputStream.close();
				}
				catch(Exception exception) { }
			}
			if(dataInputStream != null)
			{
				try
				{
					dataInputStream.close();
				}
				catch(Exception exception) { }
			}
		}
		// ready is set after cleanup whether or not reading succeeded, which lets update and draw
		// run from this point on.
		ready = true;
	}

	public final void unload()
	{
		cardIds  = null;
		cardData = null;
	}


	public final void update(int time)
	{
		if(!ready)
			return;
		this.time = time;
		// -1 marks that no update has run yet, so the first update after load fixes the start
		// time.
		if(startTime == -1L)
			startTime = time;

		updateScroll();
		// Keys from the last cycle go to onKey once and are then reset to NONE, so each press is
		// handled in one update only.
		onKey(key, releasedKey);
		releasedKey = NONE;
		key = NONE;
	}

	public final void draw(Graphics g)
	{
		if(!ready)
			return;

		drawTitle(g);
		drawArrows(g);
		drawBar(g);

		// The left arrow (frame 6) appears only when a previous page exists, and the right arrow
		// (frame 7) only when a next page exists; the right arrow is placed so its right edge sits
		// at x 296.
		if(page != 0)
			Draw.frame(g, sprites, 6, false, 20, 10);
		if(page != pageTitles.length - 1)
			Draw.frame(g, sprites, 7, false, 296 - sprites.frames[7].width, 10);
		// The text area is 304 by 172, the same size that showPage wraps and lays out to.
		drawItems(g, 8, 36, 304, 172, topIndex);
	}

	public final void viewCard(int cardId)
	{
		// Returning here also skips showPage, so the current page is left as it is.
		if(currentCard == cardId)
			return;

		DataInputStream dataInputStream = null;
		try
		{
			dataInputStream = new DataInputStream(new ByteArrayInputStream(cardData));
			byte[] encoded = new byte[4];

			// Records hold no index, so they are scanned in order, at most seven of them, one per
			// spread position.
			for(int i = 0; i < 7; i++)
			{
				int offset = 0;
				int dataSize;
				// A position is found only through the id's index in cardIds, so currentPosition
				// matches the position load kept text for.
				int numCard = dataInputStream.readInt();
				boolean found = false;
				if(numCard == cardId)
				{
					currentCard = cardId;
					for(int j = 0; j < cardIds.length; j++)
					{
						if(cardIds[j] == numCard)
						{
							currentPosition = j;
							break;
						}
					}
					found = true;
				}
				// Every chunk is read, even for a non-matching record, because reading is the only
				// way to step past it; offset restarts at 0 for each record.
				for(int j = 0; j < 4; j++)
				{
					Util.writeInt(dataSize = dataInputStream.readInt(), encoded);
					System.arraycopy(encoded, 0, buffer, offset, encoded.length);
					offset += 4;
					dataInputStream.readFully(buffer, offset, dataSize);
					if(found)
						cardTexts[j] = Util.decodeUtf8(buffer, offset, dataSize);
					offset += dataSize;
				}
				if(found)
					break;
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			if(dataInputStream != null)
			{
				try
				{
					dataInputStream.close();
				}
				catch(Exception exception) { }
			}
		}

		// If no record matched, cardTexts still hold the previous card's texts.
		showPage();
	}

	public final void prev()
	{
		// Pages are kept within 0 to 3; a request past either end changes nothing.
		if(page - 1 < 0)
			return;
		page--;
		showPage();
	}

	public final void next()
	{
		if(page + 1 >= pageTitles.length)
			return;
		page++;
		showPage();
	}

	private final void showPage()
	{
		String text = null;
		// The last page describes the whole spread, so its title leaves out the card heading.
		if(page == 3)
			setTitle(pageTitles[page]);
		else
			setTitle(new StringBuffer().append(pageTitles[page]).append(": ").append(cardTexts[0]).toString());
		switch(page)
		{
			// positionDescriptions has seven entries, so currentPosition must be 0-6. That means
			// cardIds must not hold more than seven cards.
			case 0:
				text = new StringBuffer()
					.append("\t").append(positionDescriptions[currentPosition]).append("\n\n")
					.append("\t\t").append(cardTexts[0]).append("\n")
					.append(cardTexts[3]).append("\n\n")
					.append("(c) Хайо Банцхаф. САМОУЧИТЕЛЬ ПО ТАРО. Перевод с немецкого Е. Колесова. Издательство: Центр астрологических исследований, 1999 г.")
					.toString();
				break;
			case 1:
				text = new StringBuffer()
					.append(cardTexts[1]).append("\n\n")
					.append("(c) Инструкции взяты из книги \"Ключ к Таро\" - Артура Уэйта.")
					.toString();
				break;
			case 2:
				// An empty description chunk is replaced by a fixed message.
				if(cardTexts[2].length() != 0)
					text = new StringBuffer()
						.append(cardTexts[2]).append("\n\n")
						.append("(c) Инструкции взяты из книги \"Ключ к Таро\" - Артура Уэйта.")
						.toString();
				else
					text = "С описанием колоды не поставляется.";
				break;
			case 3:
				text = "\tИспользуемый в приложении, расклад \"Путь\" отвечает на вопрос \"как мне надо вести себя дальше?\" во всех областях - в человеческих взаимоотношениях, на работе, в смысле старых привычек и в финансовых делах, а также в любой жизненной ситуации. В отличие от других раскладов он не столько говорит, \"что будет\", сколько показывает, что мы можем сделать в данной ситуации. Таким образом, он побуждает нас к размышлению и может подсказать думающему человеку пару - тройку вариантов решения его проблемы, причём не тёмным и запутанным языком, как это часто бывает в карточных раскладах, понять смысл которых удаётся порой лишь много времени спустя, а вполне ясно и однозначно, так что действовать можно начинать уже хоть сегодня.\n\n\tЧто именно надо читать о каждой карте, зависит от того, в какую позицию она попала. Для самой верхней карты (позиция 1) нужно читать основной текст. Он состоит из четырёх подразделов, и, для того чтобы выбрать нужный, вам остаётся только вспомнить, к какой из областей жизни относится ваш вопрос. Три раздела соответствуют трём областям жизни:  работа, сознание и партнёрские отношения. Если ваш вопрос не подходит ни к одному из них, нужно обратиться к четвёртому, то есть к тем \"параллелям\", которые приводятся сразу же после названия или номера карты. Эта первая позиция и должна объяснить, в чём заключается истинная суть вашего вопроса, каковы ваши перспективы в теперешней ситуации и чего вы можете от неё ожидать.\n\tПозиции карт 2, 3 и 4 показывают \"как вы дошли до жизни такой \", позиции карт 5, 6 и 7 показывают,  как вам следует поступать дальше. И, поскольку эти парные карты соответствуют трём планам бытия, то их можно интерпретировать и как анализ этих планов: 2 и 7 - ментальный уровень, ум, сознание, 3 и 6 - астральный уровень, душа, эмоции, 4 и 5 - физический уровень, тело, поведение в социуме. Эти значения также приводятся в описании карт по позициям.\n\n\tПрочитав все семь описаний ваших карт, попробуйте связать их воедино, составить себе общую картину. Не обращайте внимания на кажущиеся противоречия, а попытайтесь проникнуть глубже. Карты часто указывают на несоответствие между вашими чувствами (позиции 3 и 6) и мыслями (позиции 2 и 7) или, что мы поступаем совсем не так (позиции 4 и 5), как того требует наше истинное \"Я\".\n\n(c) Хайо Банцхаф. САМОУЧИТЕЛЬ ПО ТАРО. Перевод с немецкого Е. Колесова. Издательство: Центр астрологических исследований, 1999 г.";
				break;
		}
		// Each page change rewraps the full text to width 304 and lays it out again, which
		// replaces the previous lines.
		lines = wrap(text, 0, 304);
		layout(304, 172, lineHeight, lineGap);
	}
}
