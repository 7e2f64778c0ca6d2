/*
 * Loads bitmap fonts from a PNG atlas and a binary .dat description, then draws text in one of two
 * ways: by clipping single glyphs out of that atlas, or with a BitmapFont system font when the
 * text is not Latin or renderMode is not 1. loadFont must run for a font index before anything
 * measures or draws with it, because it fills glyphTable, the colours and the system font for that
 * index. lookupGlyph maps a character to a glyph index and leaves accent state in pendingAccent
 * and pendingAccentOffset, which drawText uses up and measureWidth clears. wrapText fills the
 * shared lines buffer and lineCount, and drawWrapped and drawWrappedIndexed then draw those lines
 * one by one, optionally stopping after a character budget.
 */
package com.renrolia.huntersprize;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.BitmapFont;
import unnamed.Graphics2;
import unnamed.ImageFactory;

public final class FontManager
{

	private static final String fontNames[] = { "0", "1", "2" };
	private static final byte fontCount = (byte) fontNames.length;

	private static BitmapFont fonts[] = new BitmapFont[fontCount];

	/**
	 * Per font: [0] is an index into fontSizes, [1] an index into fontStyles, and [2] the text
	 * colour read by drawTextFallback and getColor and written by setColor.
	 */
	private static int metrics[][] = new int[fontCount][3];
	/**
	 * A null entry means no shadow; otherwise it holds colour, x offset and y offset, and loadFont
	 * sets both offsets to -1 through 0xffffffff.
	 */
	private static int shadows[][] = new int[fontCount][];
	/**
	 * A null entry means no outline; otherwise it holds colour plus an x and y offset of 1, drawn
	 * before the shadow and the main text.
	 */
	private static int outlines[][] = new int[fontCount][];
	private static final int fontSizes[] =
	{ 8, 8, 0, };
	private static final int fontStyles[] =
	{ 0, 1, 2, };
	private static byte lineHeights[] = new byte[fontCount];
	private static byte baselines[] = new byte[fontCount];
	private static byte ascents[] = new byte[fontCount];
	/**
	 * Per font and glyph index: [0] x of the glyph in the atlas, [1] its width, [2] y of its row
	 * in the atlas, [3] the row height, [4] the vertical draw offset, which is tops minus the
	 * row's own top.
	 */
	private static short glyphTable[][][] = new short[fontCount][][];
	/**
	 * Each row holds [0] the row height and [1] the row top; loadFont sets this to null once
	 * glyphTable is built.
	 */
	private static byte pageData[][][] = new byte[fontCount][][];
	/**
	 * Each row holds the x boundaries of its glyphs, so a row of n+1 values describes n glyphs; it
	 * is also set to null at the end of loadFont.
	 */
	private static short charOffsets[][][] = new short[fontCount][][];
	private static String charSets[] = new String[fontCount];
	private static byte leadings[] = new byte[fontCount];
	private static byte tops[] = new byte[fontCount];
	private static byte maxHeights[] = new byte[fontCount];
	private static byte letterSpacing[] = new byte[fontCount];
	public static byte firstRowHeights[] = new byte[fontCount];
	private static byte descents[] = new byte[fontCount];
	public static byte maxRowHeights[] = new byte[fontCount];
	/**
	 * loadFont fills only slot 0; drawing picks the slot from anchor >> 8, so an anchor below 256
	 * uses slot 0.
	 */
	private static ImageFactory pageTextures[][] = new ImageFactory[fontCount][5];
	/**
	 * Glyph index of an accent that drawText still has to place over the current base glyph; 0
	 * means none.
	 */
	private static int pendingAccent;
	private static int pendingAccentOffset;
	/**
	 * accentOffset and capHeight are single values for all fonts, so each loadFont call replaces
	 * them with the values of the last font loaded.
	 */
	private static int accentOffset;
	private static int capHeight;
	private static final char accentChars[][] = new char[][]
	{
	{ '`', '´', 'ˆ', '˜', '¨' },
	{ '`', '´', 'ˆ', '¨' } };
	// 1 = bitmap glyphs, otherwise the system font is used
	private static int renderMode = 1;
	/**
	 * Shared output of wrapText; unused slots stay null, and that null is how both drawWrapped
	 * loops find the last line.
	 */
	private static String lines[] = new String[32];
	public static byte lineCount;
	public static short totalChars;
	/**
	 * Running count used to cut the wrapped text off after maxChars characters.
	 */
	private static int charsPlaced;
	private static int originY;

	public static void loadFont(int index)
	{
		DataInputStream dataInputStream = null;
		try
		{
			// Only atlas page 0 is loaded.
			pageTextures[index][0] = ImageFactory.createImage("/" + fontNames[index] + ".png");
			System.gc();
			dataInputStream = new DataInputStream(HUNT.ms_vInstance.getClass().getResourceAsStream(
					"/" + fontNames[index] + ".dat"));
			// The header characters are read only to move past them; their content is not kept.
			byte varCount = dataInputStream.readByte();
			String head = "";
			for (int i = 0; i < varCount; ++i)
			{
				head += dataInputStream.readChar();
			}
			charSets[index] = "";
			short dataLength = dataInputStream.readShort();
			for (int i = 0; i < dataLength; ++i)
			{
				charSets[index] += String.valueOf(dataInputStream.readChar());
			}

			// A jagged array is read as a count of rows, then for each row a length followed by
			// that many values; pageData below uses the same layout with bytes.
			short arrayDimension0 = dataInputStream.readShort();
			charOffsets[index] = new short[arrayDimension0][];
			for (int x = 0; x < arrayDimension0; ++x)
			{
				short arrayDimension1 = dataInputStream.readShort();
				charOffsets[index][x] = new short[arrayDimension1];
				for (int y = 0; y < arrayDimension1; ++y)
				{
					charOffsets[index][x][y] = dataInputStream.readShort();
				}
			}

			short arrayDimension0_ = dataInputStream.readShort();
			pageData[index] = new byte[arrayDimension0_][];
			for (int x = 0; x < arrayDimension0_; ++x)
			{
				short arrayDimension1 = dataInputStream.readShort();
				pageData[index][x] = new byte[arrayDimension1];
				for (int y = 0; y < arrayDimension1; ++y)
				{
					pageData[index][x][y] = dataInputStream.readByte();
				}
			}
			letterSpacing[index] = dataInputStream.readByte();
			accentOffset = dataInputStream.readByte();
			capHeight = dataInputStream.readByte();

			short charWidth = dataInputStream.readShort();
			// Turns the stored width into a font size index of 0..2. For example, 30/25=1 and
			// 80/25=3, which is capped to 2.
			metrics[index][0] = Math.min(2, charWidth / 25);

			// Style index, then the text colour as an int.
			metrics[index][1] = dataInputStream.readByte();
			metrics[index][2] = dataInputStream.readInt();
			byte enableShadows = dataInputStream.readByte();
			byte enableOutlines = dataInputStream.readByte();
			byte enableOutlines2 = dataInputStream.readByte();
			int shadowColor = dataInputStream.readInt();
			int outlineColor = dataInputStream.readInt();
			// Any positive flag turns the shadow on; the outline needs both of its flags to be
			// non-zero.
			if (enableShadows > 0)
			{
				shadows[index] = new int[3];
				shadows[index][0] = shadowColor;
				shadows[index][1] = 0xffffffff;
				shadows[index][2] = 0xffffffff;
			}
			if ((enableOutlines != 0) && (enableOutlines2 != 0))
			{
				outlines[index] = new int[3];
				outlines[index][0] = outlineColor;
				outlines[index][1] = 1;
				outlines[index][2] = 1;
			}
		}
		catch (Exception ex)
		{
		}
		{
			try
			{
				if (dataInputStream != null)
				{
					dataInputStream.close();
				}
			}
			catch (IOException ex)
			{
			}
		}
		// The system font's size and style come from the indices read above, so it is only correct
		// when the .dat read succeeded.
		fonts[index] = BitmapFont.getFont(0, fontStyles[metrics[index][1]],
				fontSizes[metrics[index][0]]);
		ascents[index] = (byte) fonts[index].getHeight();
		lineHeights[index] = (byte) fonts[index].getHeight();
		baselines[index] = (byte) fonts[index].getBaselinePosition();
		// These copies span all fonts and the second set overwrites the first. In the end
		// firstRowHeights holds the leadings, descents the tops and maxRowHeights the max row
		// heights.
		System.arraycopy(lineHeights, 0, firstRowHeights, 0, lineHeights.length);
		System.arraycopy(baselines, 0, descents, 0, baselines.length);
		System.arraycopy(ascents, 0, maxRowHeights, 0, ascents.length);
		// leadings and tops take the first row's height and top; maxHeights becomes the tallest
		// row, which getLineHeight returns in bitmap mode.
		leadings[index] = pageData[index][0][0];
		tops[index] = pageData[index][0][1];
		maxHeights[index] = 0;
		for (int t = 0; t < pageData[index].length; t++)
		{
			if (pageData[index][t][0] > maxHeights[index])
			{
				maxHeights[index] = pageData[index][t][0];
			}
		}
		System.arraycopy(leadings, 0, firstRowHeights, 0, firstRowHeights.length);
		System.arraycopy(tops, 0, descents, 0, descents.length);
		System.arraycopy(maxHeights, 0, maxRowHeights, 0, maxRowHeights.length);
		try
		{
			// The table has room for 255 glyphs of 5 values each.
			glyphTable[index] = new short[0xff][5];
			int x;
			int y;
			for (x = 0; x < charSets[index].length(); x++)
			{
				int left;
				left = 0;
				int right;
				right = 0;
				// Finds the row holding character x: right counts the glyphs in earlier rows and
				// left adds up their heights, giving the row's y in the atlas. For example, with
				// rows of 10 and 5 glyphs that are 9 and 12 pixels high, x = 12 stops in row 1
				// with right = 10 and left = 9.
				for (y = 0; y < charOffsets[index].length; y++)
				{
					if (x < right + charOffsets[index][y].length - 1)
					{
						break;
					}
					right += charOffsets[index][y].length - 1;
					left += pageData[index][y][0];
				}
				// Continuing that example, x - right = 2, so the glyph starts at charOffsets[1][2]
				// and its width is charOffsets[1][3] minus that value.
				glyphTable[index][x][0] = charOffsets[index][y][x - right];
				glyphTable[index][x][1] = (short) (charOffsets[index][y][x - right + 1] - charOffsets[index][y][x
						- right]);
				glyphTable[index][x][2] = (short) left;
				glyphTable[index][x][3] = pageData[index][y][0];
				glyphTable[index][x][4] = (short) (tops[index] - pageData[index][y][1]);
			}

		}
		catch (Exception ex)
		{
		}
		// Only glyphTable and the metric arrays stay, so the font cannot be rebuilt without
		// calling loadFont again.
		pageData[index] = null;
		charOffsets[index] = null;
	}

	static int measureWidth(int index, String text)
	{
		// Sums glyph width plus letterSpacing for every character, so the result includes a
		// trailing spacing. For example, widths 5 and 6 with spacing 1 give 13.
		if (isLatin(text))
		{
			int width = 0;
			int length;
			if ((length = text.length()) == 0)
			{
				return 0;
			}
			for (int x = 0; x < length; x++)
			{
				char c = text.charAt(x);
				width += glyphTable[index][lookupGlyph(index, c) & 0xff][1] + letterSpacing[index];
			}
			// lookupGlyph sets accent state while measuring; clearing it stops drawText, which
			// measures before its loop when centring, from drawing a stray accent over the first
			// glyph.
			pendingAccent = 0;
			pendingAccentOffset = 0;
			return width;
		}
		return fonts[index].stringWidth(text);
	}

	static int getLineHeight(int index)
	{
		if (renderMode == 1)
		{
			return maxHeights[index];
		}
		return ascents[index];
	}

	public static void drawText(Graphics2 g, int index, String value, int x, int y, int anchor,
			int charLimit)
	{
		if (isLatin(value))
		{
			// Anchor bits: 1 centres horizontally, 8 right-aligns, 0x40 raises by capHeight, 2
			// raises by half capHeight; the bits above 8 pick the atlas page.
			int page = (anchor >> 8);
			int charX = 0;
			int charY = 0;
			int count;
			if (charLimit >= 0)
			{
				count = Math.min(charLimit, value.length());
			}
			else
			{
				count = value.length();
			}
			charX = x;
			if ((anchor & 1) != 0)
			{
				charX -= (measureWidth(index, value) >> 1);
			}
			else if ((anchor & 8) != 0)
			{
				charX -= measureWidth(index, value);
			}
			charY = y;
			if ((anchor & 0x40) != 0)
			{
				charY -= capHeight;
			}
			else if ((anchor & 2) != 0)
			{
				charY -= (capHeight >> 1);
			}
			for (int i = 0; i < count; i++)
			{
				int glyph = lookupGlyph(index, value.charAt(i)) & 0xff;
				// The clip limits drawing to one glyph box, so the whole atlas page can be drawn,
				// shifted so that this glyph lands at charX.
				g.setClip(charX, charY + glyphTable[index][glyph][4],
						glyphTable[index][glyph][1], glyphTable[index][glyph][3]);
				// 20 = top | left anchor
				g.drawImage(pageTextures[index][page], charX - glyphTable[index][glyph][0], charY
						- glyphTable[index][glyph][2] + glyphTable[index][glyph][4],
						20);
				// The accent is centred over the base glyph: base width 6 and accent width 4 give
				// accentX = charX + 3 - 2 = charX + 1, and it is raised by pendingAccentOffset.
				if (pendingAccent != 0)
				{
					int accentX;
					accentX = charX + (glyphTable[index][glyph][1] >> 1)
							- (glyphTable[index][pendingAccent][1] >> 1);
					g.setClip(accentX, charY + glyphTable[index][pendingAccent][4] - pendingAccentOffset,
							glyphTable[index][pendingAccent][1],
							glyphTable[index][pendingAccent][3]);
					g.drawImage(pageTextures[index][page], accentX - glyphTable[index][pendingAccent][0],
							charY - glyphTable[index][pendingAccent][2]
									+ glyphTable[index][pendingAccent][4] - pendingAccentOffset,
							20);
					pendingAccent = 0;
					pendingAccentOffset = 0;
				}
				charX += glyphTable[index][glyph][1] + FontManager.letterSpacing[index];
			}
			// Widens the clip again so later drawing is not confined to the last glyph box.
			g.setClip(0, 0, 176, 205);
		}
		else
		{
			drawTextFallback(g, index, value, x, y, anchor, charLimit);
		}
	}

	/**
	 * scale is used as both scale factors. 256 is unit scale, which is restored afterwards.
	 */
	public static void drawTextCentered(Graphics2 g, int index, String value, int x, int y,
			int anchor, int charLimit, int scale)
	{
		if (isLatin(value))
		{
			// always font 1, centred, whole string
			anchor = 3;
			charLimit = -1;
			int page = (anchor >> 8);
			int charX = 0;
			int charY = 0;
			int count;
			if (charLimit >= 0)
			{
				count = Math.min(charLimit, value.length());
			}
			else
			{
				count = value.length();
			}
			charX = x;
			index = 1;
			// The string's scaled width is centred on x; each glyph is drawn centred in its own
			// scaled advance.
			if ((anchor & 1) != 0)
			{
				// Shifting right by 9 halves the scaled width: a width of 40 at scale 512 gives 40
				// * 512 >> 9 = 40, half of the scaled 80.
				charX -= measureWidth(index, value) * scale >> 9;
			}
			else if ((anchor & 8) != 0)
			{
				charX -= measureWidth(index, value) * scale >> 8;
			}
			charY = y;
			g.setScale(scale, scale);
			for (int i = 0; i < count; i++)
			{
				int glyph = lookupGlyph(index, value.charAt(i)) & 0xff;
				// The advance is scaled the same way; drawRegion with anchor 3 centres the glyph
				// at charX + advance / 2, and its vertical offset is scaled too.
				int advance = (glyphTable[index][glyph][1] + letterSpacing[index]) * scale >> 8;
				g.drawRegion(pageTextures[index][page], glyphTable[index][glyph][0],
						glyphTable[index][glyph][2],
						glyphTable[index][glyph][1], glyphTable[index][glyph][3],
						0, charX + (advance >> 1), charY + (glyphTable[index][glyph][4] * scale >> 8), anchor);
				charX += advance;
			}
			// The scale is put back so later drawing through g is not scaled.
			g.setScale(256, 256);
			g.setClip(0, 0, 176, 205);
		}
		else
		{
			drawTextFallback(g, 1, value, x, y, 3, -1);
		}
	}

	private static void drawTextFallback(Graphics2 g, int index, String text, int x, int y,
			int anchor, int charLimit)
	{
		int count;
		if (charLimit >= 0)
		{
			count = Math.min(charLimit, text.length());
		}
		else
		{
			count = text.length();
		}
		g.setFont(fonts[index]);
		if ((anchor & 1) != 0)
		{
			x -= fonts[index].stringWidth(text) >> 1;
		}
		else if ((anchor & 8) != 0)
		{
			x -= fonts[index].stringWidth(text);
		}
		// Unlike the bitmap path, bits 2 and 0x40 are checked on their own here, so both shifts
		// can apply together.
		if ((anchor & 2) != 0)
		{
			y -= lineHeights[index] >> 1;
		}
		if ((anchor & 0x40) != 0)
		{
			y -= baselines[index];
		}
		// Outline first, then shadow, then the main colour, so the main text ends up on top.
		if (outlines[index] != null)
		{
			g.setColor(outlines[index][0]);
			g.drawString(text.substring(0, count), x + outlines[index][1], y + outlines[index][2],
					0);
		}
		if (shadows[index] != null)
		{
			g.setColor(shadows[index][0]);
			g.drawString(text.substring(0, count), x + shadows[index][1], y + shadows[index][2],
					0);
		}
		g.setColor(metrics[index][2]);
		g.drawString(text.substring(0, count), x, y, 0);
	}

	private static int lookupGlyph(int index, int charAt)
	{
		int returnValue = 0;
		try
		{
			returnValue = charSets[index].indexOf(charAt);
		}
		catch (Exception ex)
		{
			System.err.checkError();
		}
		// accented Latin-1 letters are drawn as the base letter plus a separate accent glyph
		if (charAt >= 0xC0 && charAt <= 0xC4)
		{
			returnValue = charSets[index].indexOf("A");
			pendingAccent = charSets[index].indexOf(accentChars[0][charAt - 0xC0]);
			pendingAccentOffset = accentOffset;
		}
		else if (charAt >= 0xC8 && charAt <= 0xCB)
		{
			returnValue = charSets[index].indexOf("E");
			pendingAccent = charSets[index].indexOf(accentChars[1][charAt - 0xC8]);
			pendingAccentOffset = accentOffset;
		}
		else if (charAt >= 0xCC && charAt <= 0xCF)
		{
			returnValue = charSets[index].indexOf("I");
			pendingAccent = charSets[index].indexOf(accentChars[1][charAt - 0xCC]);
			pendingAccentOffset = accentOffset;
		}
		else if (charAt >= 0xD2 && charAt <= 0xD6)
		{
			returnValue = charSets[index].indexOf("O");
			pendingAccent = charSets[index].indexOf(accentChars[0][charAt - 0xD2]);
			pendingAccentOffset = accentOffset;
		}
		else if (charAt >= 0xD9 && charAt <= 0xDC)
		{
			returnValue = charSets[index].indexOf("U");
			pendingAccent = charSets[index].indexOf(accentChars[1][charAt - 0xD9]);
			pendingAccentOffset = accentOffset;
		}
		else if (charAt >= 0xE0 && charAt <= 0xE4)
		{
			// Lowercase cases leave pendingAccentOffset as it was, so only uppercase accents are
			// raised by accentOffset.
			returnValue = charSets[index].indexOf("a");
			pendingAccent = charSets[index].indexOf(accentChars[0][charAt - 0xE0]);
		}
		else if (charAt >= 0xE8 && charAt <= 0xEB)
		{
			returnValue = charSets[index].indexOf("e");
			pendingAccent = charSets[index].indexOf(accentChars[1][charAt - 0xE8]);
		}
		else if (charAt >= 0xEC && charAt <= 0xEF)
		{
			// Code point 305 is the dotless i, used as the base for accented lowercase i.
			returnValue = charSets[index].indexOf(305);
			pendingAccent = charSets[index].indexOf(accentChars[1][charAt - 0xEC]);
		}
		else if (charAt >= 0xF2 && charAt <= 0xF6)
		{
			returnValue = charSets[index].indexOf("o");
			pendingAccent = charSets[index].indexOf(accentChars[0][charAt - 0xF2]);
		}
		else if (charAt >= 0xF9 && charAt <= 0xFC)
		{
			returnValue = charSets[index].indexOf("u");
			pendingAccent = charSets[index].indexOf(accentChars[1][charAt - 0xF9]);
		}
		// A character missing from the charset is drawn as the last glyph of the charset.
		if (returnValue == -1)
		{
			returnValue = charSets[index].length() - 1;
		}
		return returnValue;
	}

	public static void setMode(int value)
	{
		renderMode = value;
	}

	public static int getMode()
	{
		return renderMode;
	}

	public static void setColor(int index, int value)
	{
		metrics[index][2] = value;
	}

	public static int getColor(int index)
	{
		return metrics[index][2];
	}

	/**
	 * Looks only at the first character. An empty string counts as Latin, so measureWidth gives 0.
	 */
	private static boolean isLatin(String value)
	{
		if (renderMode == 1 && (value.length() == 0 || value.charAt(0) < 0x100))
		{
			return true;
		}
		return false;
	}

	public static void drawWrapped(Graphics2 g, int font, String text[], int x,
			int y, int wrapWidth, int lineStep, int anchor, int paragraphId,
			int maxChars, boolean wrap)
	{
		charsPlaced = 0;
		// A negative maxChars means effectively no limit.
		if (maxChars < 0)
		{
			maxChars = 999;
		}
		originY = y;
		// When wrap is false, the lines and lineCount left by the previous wrapText call are
		// drawn.
		if (wrap)
		{
			lineCount = wrapText(text, wrapWidth, font);
		}
		// Centres the block vertically on y: 4 lines with a lineStep of 10 at y = 100 start at 80.
		originY -= ((lineStep * lineCount) >> 1);
		if (lines == null || maxChars == 0)
		{
			return;
		}
		int lineY;
		boolean truncated;

		lineY = originY;
		truncated = false;
		for (int k = 0; k < lines.length; k++)
		{
			if (lines[k] == null || truncated == true)
			{
				break;
			}
			// Each line adds one less than its length. For lines of 11 and 9 characters with
			// maxChars 15, the first counts 10 and is drawn whole; the second brings the count to
			// 18, so it is drawn with a limit of 8 - 3 = 5 and the loop stops.
			charsPlaced += lines[k].length() - 1;
			if (maxChars < charsPlaced)
			{
				drawText(g, font, lines[k], x, lineY, anchor, lines[k].length() - 1
						- (charsPlaced - maxChars));
				truncated = true;
			}
			else
			{
				drawText(g, font, lines[k], x, lineY, anchor, -1);
			}
			lineY += lineStep;
		}
	}

	public static void drawWrappedIndexed(Graphics2 g, int font, String text[], short indexes[],
			int x, int y, int wrapWidth, int lineStep, int anchor, int paragraphId,
			int maxChars, boolean wrap)
	{
		charsPlaced = 0;
		// The x, y, wrapWidth, anchor and font arguments are not read; layout uses font 0, width
		// 169 and a top of 102, and each line is centred on x = 88 and raised by capHeight.
		originY = 102;
		String pageLines[] = new String[indexes.length];
		for (int i = 0; i < indexes.length; i++)
		{
			pageLines[i] = text[indexes[i]];
		}
		lineCount = wrapText(pageLines, 169, 0);
		originY -= ((lineStep * lineCount) >> 1);
		if (maxChars < 0)
		{
			maxChars = 999;
		}
		if (lines == null || maxChars == 0)
		{
			return;
		}
		int lineY = originY;
		boolean truncated = false;
		for (int k = 0; k < lines.length; k++)
		{
			if (lines[k] == null || truncated == true)
			{
				break;
			}
			charsPlaced += lines[k].length() - 1;
			if (maxChars < charsPlaced)
			{
				drawText(g, 0, lines[k], 88, lineY, 0x40 | 0x01, lines[k].length() - 1
						- (charsPlaced - maxChars));
				truncated = true;
			}
			else
			{
				drawText(g, 0, lines[k], 88, lineY, 0x40 | 0x01, -1);
			}
			lineY += lineStep;
		}
	}

	/**
	 * Greedy word wrap into the shared lines buffer, which holds 32 lines. Breaks are allowed
	 * after a space, after a '/', or after any character above 0xFF in Japanese. lineStart marks
	 * the start of the current line and lastBreak the end of the last break point that fitted.
	 */
	public static byte wrapText(String texts[], int width, int font)
	{
		int pos = 0;
		int lastBreak = 0;
		int lineStart = 0;
		int breakSpace = 0;
		int lineWidth = 0;
		byte totalLines = 0;
		totalChars = 0;
		for (int k = 0; k < lines.length; k++)
		{
			lines[k] = null;
		}
		for (int i = 0; i < texts.length; i++)
		{
			String text = texts[i];
			while ((text != null) && (pos < text.length()))
			{
				boolean japaneseBreak = false;
				if (isJapaneseBreak(text.charAt(pos)))
				{
					japaneseBreak = true;
				}
				// A space (32) or a slash (47) allows a break, and a width is measured only at a
				// break or at the last character.
				if (text.charAt(pos) == 32 || text.charAt(pos) == 47 || japaneseBreak)
				{
					breakSpace = 1;
				}
				else
				{
					breakSpace = 0;
				}
				if (breakSpace != 0 || pos + 1 == text.length())
				{
					if (lineStart < pos + 1)
					{
						lineWidth = measureWidth(font, text.substring(lineStart, pos + 1));
					}
					else
					{
						lineWidth = 0;
					}
				}
				if ((breakSpace != 0 || pos + 1 == text.length()) && lineWidth < width)
				{
					lastBreak = pos + 1;
				}
				// For example, with each character 6 wide including spacing and a width of 30, "ab
				// cd ef" gives "ab " and then "cd ", because "cd ef" is exactly 30 and only a
				// width below the limit counts as fitting, and then "ef" from the remainder check
				// below.
				if ((breakSpace != 0 && lineWidth >= width) || pos + 1 == text.length())
				{
					// If no break point fitted since lineStart, the line is cut at pos, so an
					// overlong word is split instead of looping.
					if (lineStart == lastBreak)
					{
						lastBreak = pos;
					}
					if (lineStart == lastBreak)
					{
						lastBreak = pos;
					}
					lines[totalLines] = text.substring(lineStart, lastBreak);
					totalChars += lastBreak - lineStart;
					totalLines++;
					lineStart = lastBreak;
					lastBreak = pos + 1;
				}
				pos++;
				// Emits whatever is left after the last break once the text ends.
				if (pos >= text.length() && lineStart < pos)
				{
					lines[totalLines] = text.substring(lineStart, pos);
					totalChars += pos - lineStart;
					totalLines++;
				}
			}

			// State is reset for each entry in texts, so every entry starts on a new line.
			pos = 0;
			lastBreak = 0;
			lineStart = 0;
			breakSpace = 0;
			lineWidth = 0;
		}
		// A trailing line that holds only the ideographic full stop is dropped.
		if (Logger.trimTrailingPeriod && totalLines > 1)
		{
			if (lines[totalLines - 1].equals("。"))
			{
				totalLines--;
			}
		}
		// The order of the lines is reversed only when the first line starts with a character
		// above 0xFF.
		if (Logger.rightToLeft && totalLines > 1 && lines[0].charAt(0) > 0xFF)
		{
			for (int r = 0; r < totalLines / 2; r++)
			{
				if (totalLines - 1 - r != r)
				{
					String tmp = lines[totalLines - 1 - r];
					lines[totalLines - 1 - r] = lines[r];
					lines[r] = tmp;
				}
			}
		}
		lineCount = totalLines;
		return totalLines;
	}

	// In Japanese every non-Latin-1 character is a possible line break.
	private static boolean isJapaneseBreak(char c)
	{
		boolean result = false;
		// Compares the current language code of HUNT with "ja".
		if (HUNT.ms_zLanguage.equals("ja"))
		{
			if (c > 0xFF)
			{
				result = true;
			}
		}
		return result;
	}
}
