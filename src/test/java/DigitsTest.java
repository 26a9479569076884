/*
 * Draws onto a blank image and reads single pixels back, to fix which digit cells drawNumberImage
 * picks, where each anchor places them, and which cell of a two-row sheet drawSpriteFrame shows.
 * Each cell is one flat colour from cell(). A sampled pixel therefore names the cell drawn there,
 * and white means nothing was drawn.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * drawNumberImage: which cells of the digit strip it draws, and where each anchor puts them;
 * drawSpriteFrame: which cell of a button sheet it shows.
 */
public class DigitsTest {

	/**
	 * A distinct colour for each cell index: for example index 3 gives 0x800000 | 70, that is
	 * 0x800046.
	 */
	static int cell(int c) {
		return 0x800000 | (c * 20 + 10);
	}

	/** Eleven cells of 4x3 pixels, each one flat colour. */
	static Image strip() {
		int[] rgb = new int[44 * 3];
		for (int i = 0; i < rgb.length; i++) {
			// i % 44 is the column and / 4 the cell width, so the 44 columns give cells 0 to 10.
			rgb[i] = 0xFF000000 | cell(i % 44 / 4);
		}
		return Image.createRGBImage(rgb, 44, 3, false);
	}

	static int at(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	@Test
	public void digitsAndAnchors() {
		Host.start();
		Image strip = strip();
		Image shown = Host.draw(() -> {
			GraphicsUtil.drawNumberImage(strip, 10, 20, 4, 3, 0, 0, 305, 20);
			GraphicsUtil.drawNumberImage(strip, 40, 40, 4, 3, 0, 0, 305, 3);
			GraphicsUtil.drawNumberImage(strip, 80, 60, 4, 3, 0, 0, 305, 9);
			GraphicsUtil.drawNumberImage(strip, 100, 80, 4, 3, 0, 0, 7, 5);
			GraphicsUtil.drawNumberImage(strip, 130, 100, 4, 3, 0, 0, -9999, 3);
			GraphicsUtil.drawNumberImage(strip, 150, 120, 4, 3, 0, 0, -5, 20);
			GraphicsUtil.drawNumberImage(strip, 10, 140, 4, 3, 0, 0, 123456789, 20);
		});
		// 305 with anchor 20 at (10, 20): three 4-pixel cells fill x 10 to 21 and y 20 to 22, with
		// cell 3 first and cell 0 at x 14. x 22 and the row above y 20 stay white.
		assertEquals(cell(3), at(shown, 10, 20));
		assertEquals(cell(0), at(shown, 14, 22));
		assertEquals(cell(5), at(shown, 21, 20));
		assertEquals(0xFFFFFF, at(shown, 22, 20));
		assertEquals(0xFFFFFF, at(shown, 10, 19));

		// With anchor 3 the 12-pixel-wide run sits around x 40, covering 34 to 45, and its rows
		// sit around y 40, covering 39 to 41.
		assertEquals(cell(3), at(shown, 34, 39));
		assertEquals(0xFFFFFF, at(shown, 33, 39));
		assertEquals(cell(5), at(shown, 45, 41));
		assertEquals(0xFFFFFF, at(shown, 46, 41));

		// With anchor 9 the run ends at x 79, so the digits fill 68 to 79 and x 80 stays white.
		assertEquals(cell(3), at(shown, 68, 59));
		assertEquals(cell(5), at(shown, 79, 59));
		assertEquals(0xFFFFFF, at(shown, 80, 59));

		// A single digit with anchor 5 starts at x 100 and is drawn on row 79, one above the given
		// y.
		assertEquals(cell(7), at(shown, 100, 79));
		assertEquals(0xFFFFFF, at(shown, 99, 79));

		// For -9999 the pixel at x 128 is cell 10, which no digit 0 to 9 uses. -5 with anchor 20
		// leaves x 150 white.
		assertEquals(cell(10), at(shown, 128, 99));
		assertEquals(0xFFFFFF, at(shown, 150, 120));

		// For 123456789 with anchor 20, x 10 shows cell 2, x 38 shows cell 9, and x 42 is already
		// white.
		assertEquals(cell(2), at(shown, 10, 140));
		assertEquals(cell(9), at(shown, 38, 140));
		assertEquals(0xFFFFFF, at(shown, 42, 140));
	}

	@Test
	public void spriteFrameShowsTheCellOfItsRow() {
		Host.start();
		int[] rgb = new int[156 * 22];
		for (int i = 0; i < rgb.length; i++) {
			// Each row holds 13 cells of 12 by 11 pixels, and there are two rows. i % 156 / 12
			// picks the cell in its row and i / 156 / 11 the row, so second-row cells get colours
			// 13 to 25.
			rgb[i] = 0xFF000000 | cell(i % 156 / 12 + i / 156 / 11 * 13);
		}
		Image sheet = Image.createRGBImage(rgb, 156, 22, false);
		Image shown = Host.draw(() -> {
			GraphicsUtil.drawSpriteFrame(sheet, null, 50, 50, 2, 1);
			GraphicsUtil.drawSpriteFrame(sheet, null, 50, 80, 6, 1);
			GraphicsUtil.drawSpriteFrame(sheet, null, 50, 110, 7, 1);
		});
		// In row 1, frames 2, 6 and 7 show second-row cells 4, 11 and 12. Frame 6's cell reaches
		// at least from (50, 80) to (61, 90).
		assertEquals(cell(4 + 13), at(shown, 50, 50));
		assertEquals(cell(11 + 13), at(shown, 50, 80));
		assertEquals(cell(11 + 13), at(shown, 61, 90));
		assertEquals(cell(12 + 13), at(shown, 50, 110));
	}
}
