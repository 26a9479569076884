/*
 * Checks GraphicsUtil's text helpers with a box three and a half glyphs wide, so seven glyphs wrap
 * onto three lines. measureTextHeight returns 0 for text without a final '&', and '|' forces a
 * break. drawMultiLineText reports whether the text fits its box, and drawTextBlock returns the
 * last line's y, or -1 with nothing drawn.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Text: wrapping at the width, '|' breaks, the final '&', paging and the box bounds. */
public class TextRulesTest {

	/**
	 * Seven copies of one wide glyph plus the closing '&'; at a width of 3.5 glyphs they wrap as
	 * 3, 3 and 1.
	 */
	static final String SEVEN = "\u554a\u554a\u554a\u554a\u554a\u554a\u554a&";

	int glyph, width, line;

	/** Rows from..to-1 of the image that hold red text. */
	static int redRows(Image image, int from, int to) {
		int rows = 0;
		int[] row = new int[240];
		for (int y = from; y < to; y++) {
			image.getRGB(row, 0, 240, 0, y, 240, 1);
			for (int x = 0; x < 240; x++) {
				// A pixel counts as red when its red channel is above 128 and its green channel is
				// below 100; one such pixel marks the row.
				if ((row[x] >> 16 & 0xFF) > 128 && (row[x] >> 8 & 0xFF) < 100) {
					rows++;
					break;
				}
			}
		}
		return rows;
	}

	@Test
	public void measureCountsWrappedLinesBreaksAndTheFinalAmpersand() {
		Host.start();
		Host.draw(() -> {
			glyph = GraphicsUtil.stringWidth("\u554a");
			// The extra half glyph fits three glyphs per line but not a fourth, so seven glyphs
			// make 3 + 3 + 1 lines of 10, which is 30.
			width = glyph * 3 + glyph / 2;
			assertEquals(30, GraphicsUtil.measureTextHeight(SEVEN, width, 10));
			// The '|' breaks after one glyph, and the remaining four wrap as 3 and 1, again three
			// lines.
			assertEquals(30, GraphicsUtil.measureTextHeight("\u554a|\u554a\u554a\u554a\u554a&", width, 10));
			assertEquals(10, GraphicsUtil.measureTextHeight("\u554a\u554a&", width, 10));
			assertEquals(0, GraphicsUtil.measureTextHeight("\u554a\u554a", width, 10));
		});
	}

	@Test
	public void multiLineTextFitsItsBoxAndPages() {
		Host.start();
		boolean[] fits = new boolean[4];
		Image paged = Host.draw(() -> {
			glyph = GraphicsUtil.stringWidth("\u554a");
			width = glyph * 3 + glyph / 2;
			line = GraphicsUtil.fontHeight();
			fits[0] = GraphicsUtil.drawMultiLineText(SEVEN, 0, 200, 200, 3 * line - 1, width, line, 0xFF0000, 0);
			GraphicsUtil.graphics.setColor(0xFFFFFF);
			GraphicsUtil.graphics.fillRect(0, 0, 240, 320);
			fits[1] = GraphicsUtil.drawMultiLineText(SEVEN, 0, 100, 100, 3 * line, width, line, 0xFF0000, 0);
			// Starting two lines above a one-line box at y 20 shows only the third line, inside
			// the box, and draws nothing above it.
			fits[2] = GraphicsUtil.drawMultiLineText(SEVEN, 0, 20 - 2 * line, 20, line, width, line, 0xFF0000, 0);
			fits[3] = GraphicsUtil.drawMultiLineText("\u554a|\u554a&", 0, 300, 300, line, width, line, 0xFF0000, 0);
		});
		assertFalse(fits[0]);
		assertTrue(fits[1]);
		assertTrue(redRows(paged, 100, 100 + line) > 0);
		assertTrue(fits[2]);
		assertEquals(0, redRows(paged, 0, 20));
		assertTrue(redRows(paged, 20, 20 + line) > 0);
		assertFalse(fits[3]);
	}

	@Test
	public void textBlockEndsAtItsLastLineOnlyWithAnAmpersand() {
		Host.start();
		int[] ends = new int[4];
		Image block = Host.draw(() -> {
			glyph = GraphicsUtil.stringWidth("\u554a");
			width = glyph * 3 + glyph / 2;
			// Three lines of 10 from y 100 end at the last line's y, 100 + 2 * 10 = 120, while a
			// 29-pixel box returns -1.
			ends[0] = GraphicsUtil.drawTextBlock(SEVEN, 0, 100, 100, 30, width, 10, 0xFF0000, 0);
			ends[1] = GraphicsUtil.drawTextBlock(SEVEN, 0, 100, 100, 29, width, 10, 0xFF0000, 0);
			ends[2] = GraphicsUtil.drawTextBlock("\u554a\u554a", 0, 200, 200, 30, width, 10, 0xFF0000, 0);
			GraphicsUtil.graphics.setClip(0, 0, 240, 320);
			GraphicsUtil.graphics.setColor(0xFFFFFF);
			GraphicsUtil.graphics.fillRect(0, 250, 240, 70);
			// A '&' in mid-string ends the block at its first line, y 260, and nothing red is
			// drawn past the first glyph.
			ends[3] = GraphicsUtil.drawTextBlock("\u554a&\u554a", 0, 260, 250, 60, 240, 10, 0xFF0000, 0);
		});
		assertEquals(120, ends[0]);
		assertEquals(-1, ends[1]);
		assertEquals(-1, ends[2]);
		assertEquals(0, redRows(block, 200, 240));
		assertEquals(260, ends[3]);
		int[] row = new int[240];
		boolean pastFirst = false;
		for (int y = 260; y < 275; y++) {
			block.getRGB(row, 0, 240, 0, y, 240, 1);
			for (int x = glyph + 2; x < 240; x++) {
				pastFirst |= (row[x] >> 16 & 0xFF) > 128 && (row[x] >> 8 & 0xFF) < 100;
			}
		}
		assertFalse(pastFirst);
	}
}
