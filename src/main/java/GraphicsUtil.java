import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 画面描画やキー入力などゲームに頻繁に必要となる関数などをまとめたクラス。
 */
public class GraphicsUtil {

	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;

	//ソフトキーの左右もキーコードに含めておく。
	public static final int KEY_SOFT_LEFT = -6, KEY_SOFT_RIGHT = -7;

	public static final int KEY_0 = '0';
	public static final int KEY_1 = '1';
	public static final int KEY_2 = '2';
	public static final int KEY_3 = '3';
	public static final int KEY_4 = '4';
	public static final int KEY_5 = '5';
	public static final int KEY_6 = '6';
	public static final int KEY_7 = '7';
	public static final int KEY_8 = '8';
	public static final int KEY_9 = '9';
	public static final int KEY_POUND = '#';
	public static final int KEY_STAR = '*';

	static boolean initialized = false;

	static Graphics graphics;

	static Random random = new Random();

	/**
	 * 画像の一部の領域を表示する
	 * @param src 描画元の画像
	 * @param xSrc 元画像の画像の描き始めの点のx座標
	 * @param ySrc 元画像の画像の描き始めの点のy座標
	 * @param width 元画像の領域の横幅
	 * @param height 元画像の領域の縦幅
	 * @param trans 変換の種類
	 * @param xDest 画像の一部の表示開始位置のx座標
	 * @param yDest 画像の一部の表示開始位置のy座標
	 * @param anchor アンカー
	 */
	public static void drawImageRegion(Image src, int xSrc, int ySrc, int width, int height, int trans, int xDest,
			int yDest, int anchor) {
		// Returns without drawing when the region is empty, ends at or before the image's left or
		// top edge, or starts at or past its right or bottom edge.
		if (width <= 0 || height <= 0) {
			return;
		}
		if (xSrc + width <= 0 || ySrc + height <= 0) {
			return;
		}
		if (xSrc >= src.getWidth() || ySrc >= src.getHeight()) {
			return;
		}
		
		// Trims the region so it stops at the image edge. For example, image width 100, xSrc 90
		// and width 20 give width 10.
		if (xSrc + width >= src.getWidth()) {
			width = src.getWidth() - xSrc;
		}
		if (ySrc + height >= src.getHeight()) {
			height = src.getHeight() - ySrc;
		}

		graphics.drawRegion(src, xSrc, ySrc, width, height, trans, xDest, yDest, anchor);
	}

	/**
	 * 画像を描画する。
	 * @param image 描画する画像
	 * @param x 描画する点のx座標
	 * @param y 描画する点のy座標
	 * @param anchor アンカー
	 */
	public static void drawImage(Image image, int x, int y, int anchor) {
		graphics.drawImage(image, x, y, anchor);
	}

	/**
	 * 描画に使う色を選択する。
	 * @param color 描画に使う色
	 */
	public static void setColor(int color) {
		graphics.setColor(color);
	}

	/**
	 * 赤青緑の順で色を選択する。
	 * @param red 赤の輝度
	 * @param blue 青の輝度
	 * @param green 緑の輝度
	 */
	public static void setColorRgb(int red, int blue, int green) {
		// Parameters arrive as red, blue, green and are passed on in the red, green, blue order
		// that Graphics.setColor takes.
		graphics.setColor(red, green, blue);
	}

	/**
	 * 文字を表示する。
	 * @param str 文字列
	 * @param x 表示する点のx座標
	 * @param y 表示する点のy座標
	 * @param anchor アンカー
	 */
	public static void drawString(String str, int x, int y, int anchor) {
		graphics.drawString(str, x, y, anchor);
	}

	/**
	 * 文字を画面範囲に収まるように表示する。
	 * @param str 文字列
	 * @param x 表示する点のx座標
	 * @param y 表示する点のy座標
	 * @param yOffset 表示する文字列範囲描画開始のy座標
	 * @param height 表示する文字列範囲の高さ
	 * @param anchor アンカー
	 */
	public static void drawStringInRange(String str, int x, int y, int yOffset, int height, int anchor) {

		// Draws only when the whole line, from y to y plus the font height, lies inside the band
		// from yOffset to yOffset + height. A partly visible line is skipped, not clipped. This
		// assumes y is the top of the text.
		if (y < yOffset) {
			return;
		}
		if (y + GraphicsUtil.fontHeight() > yOffset + height) {
			return;
		}
		graphics.drawString(str, x, y, anchor);
	}

	/**
	 * 二つの四角形が重複したか調べる。
	 * @param x1	四角形1の左上の点のx座標
	 * @param y1	四角形1の左上の点のy座標
	 * @param w1	四角形1の横幅
	 * @param h1	四角形1の縦幅
	 * @param x2	四角形2の左上の点のx座標
	 * @param y2	四角形2の左上の点のy座標
	 * @param w2	四角形2の横幅
	 * @param h2	四角形2の縦幅
	 * @return 二つの四角形が重なっている場合はtrueそうでない場合はfalseを返す
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {

		// The comparisons are strict, so rectangles that only share an edge do not count as
		// overlapping. For example, x1 0, w1 10 and x2 10 give false.
		return	(x1 + w1 > x2) &&
				(y1 + h1 > y2) &&
				(x2 + w2 > x1) &&
				(y2 + h2 > y1);
	}

	/**
	 * デバッグ用
	 */
	public static void printDebug(String s) {

		System.out.println(s);
	}

	/**
	 * 枠画像を描画し、その中央に24x11の区画を切り出した画像を描画する。
	 */
	public static void drawSpriteFrame(Image sheet, Image frame, int x, int y, int column, int row) {
		int corrx,corry;
		corrx=0;
		corry=0;
		if (frame != null)
		{
			// Centers a 24x11 cell inside frame. A 40x21 frame gives corrx 8 and corry 5.
			corrx=(frame.getWidth()-24)/2;
			corry=(frame.getHeight()-11)/2;
			graphics.setClip(x, y, frame.getWidth(), frame.getHeight());
			drawImage(frame, x, y,0);
		}
		if (column<6)
		{
			// The clip limits drawing to one cell. The sheet is shifted left by column*24 and up
			// by row*11 so the chosen cell falls inside the clip.
			graphics.setClip(x+corrx, y+corry, 24, 11);
			drawImage(sheet, x+corrx-column*24, y+corry-row*11,0);
		}
		else if (column==6)
		{
			// Columns 6 and 7 use a 12-wide cell at sheet x 132 and 144. Columns above 7 draw no cell.
			graphics.setClip(x+corrx, y+corry, 12, 11);
			drawImage(sheet, x+corrx-120-12, y+corry-row*11,0);
		}
		else if (column==7)
		{
			graphics.setClip(x+corrx, y+corry, 12, 11);
			drawImage(sheet, x+corrx-144, y+corry-row*11,0);
		}
		// Resets the clip to the full screen, so callers are not left with the cell clip.
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public static int randomInt(int i) {

		// i must not be zero, or % throws ArithmeticException.
		return Math.abs(random.nextInt()) % i;
	}
	

	/**
	 * 現在のフォントで文字列を描画した時の横幅を返す。
	 */
	public static int stringWidth(String str) {

		return graphics.getFont().stringWidth(str);
	}
	
	/**
	 * 現在のフォントの高さを返す。
	 */
	public static int fontHeight() {
        
		return graphics.getFont().getHeight();
	}

	/**
	 * アラビア数字の画像を用いて指定した座標に数字を表示する。
	 * @param src アラビア数字の画像
	 * @param xDest 表示する点のx座標
	 * @param yDest 表示する点のy座標
	 * @param numWidth アラビア数字1文字の区画の横幅
	 * @param height アラビア数字1文字の縦幅
	 * @param spacing 未使用
	 * @param ySrc 元画像のアラビア数字をシフトする縦方向の量
	 * @param number 表示する数字（-9999である場合は画像の10番の区画が表示される）
	 * @param anchor 表示位置の基準
	 */
	public static void drawNumberImage(Image src, int xDest, int yDest, int numWidth, int height,int spacing, int ySrc, int number, int anchor) {
		int maxDigit = 1;
		int digitIndex = 0;
		int horizontalShift = 0, verticalShift = 0;
		// At most 8 digits are shown, because even the highest digit uses % 10. For example,
		// 123456789 gives maxDigit 8, its first glyph is 2, and it displays as 23456789.
		if (number >= 10000000) {
			maxDigit = 8;
		} else if (number >= 1000000) {
			maxDigit = 7;
		} else if (number >= 100000) {
			maxDigit = 6;
		} else if (number >= 10000) {
			maxDigit = 5;
		} else if (number >= 1000) {
			maxDigit = 4;
		} else if (number >= 100) {
			maxDigit = 3;
		} else if (number >= 10) {
			maxDigit = 2;
		} else {
			maxDigit = 1;
		}
		// The shift moves the drawing origin to the chosen anchor: 3 centers both ways, 5 and 9
		// center vertically on the left or right edge, and 20 and 24 use the top edge. Any other
		// value is treated like 20. For example, 3 digits of width 10 with anchor 3 give a
		// horizontal shift of 15.
		switch (anchor) {
		case 3:		//HCENTER|VCENTER
			horizontalShift = maxDigit * numWidth / 2;
			verticalShift = height / 2;
			break;
		case 5:
			horizontalShift = 0;
			verticalShift = height / 2;
			break;
		case 9:
			horizontalShift = maxDigit * numWidth;
			verticalShift = height / 2;
			break;
		case 20:	//TOP|LEFT
			horizontalShift = 0;
			verticalShift = 0;
			break;
		case 24:	//TOP|RIGHT
			horizontalShift = maxDigit * numWidth;
			verticalShift = 0;
			break;
		default:
			break;
		}
		// -9999 draws the single glyph in sheet cell 10. Any other negative number draws nothing.
		if (number == -9999) {
			drawImageRegion(src, numWidth*10, ySrc, numWidth, height, 0, xDest + digitIndex * numWidth
					- horizontalShift, yDest - verticalShift,0);
			return;
		}
		if (number < 0) {
			return;
		}
		if (number >= 10000000) {
			drawImageRegion(src, numWidth*((number / 10000000) % 10), ySrc, numWidth, height, 0, xDest + digitIndex * numWidth
					- horizontalShift, yDest - verticalShift,0);
			digitIndex++;
		}

		if (number >= 1000000) {
			drawImageRegion(src, (numWidth*( (number / 1000000) % 10)), ySrc, numWidth, height, 0, xDest + digitIndex * numWidth
					- horizontalShift, yDest - verticalShift,0);
			digitIndex++;
		}

		if (number >= 100000) {
			drawImageRegion(src, (numWidth*( (number / 100000) % 10)), ySrc, numWidth, height, 0, xDest + digitIndex * numWidth
					- horizontalShift, yDest - verticalShift,0);
			digitIndex++;
		}

		if (number >= 10000) {
			drawImageRegion(src, (numWidth*( (number / 10000) % 10)), ySrc, numWidth, height, 0, xDest + digitIndex * numWidth
					- horizontalShift, yDest - verticalShift,0);
			digitIndex++;
		}
		
		if (number >= 1000) {
			drawImageRegion(src, (numWidth*( (number / 1000) % 10)), ySrc, numWidth, height, 0, xDest + digitIndex * numWidth
					- horizontalShift, yDest - verticalShift,0);
			digitIndex++;
		}

		if (number >= 100) {
			drawImageRegion(src, (numWidth*( (number / 100) % 10)), ySrc, numWidth, height, 0, xDest + digitIndex * numWidth
					- horizontalShift, yDest - verticalShift,0);
			digitIndex++;
		}

		if (number >= 10) {
			drawImageRegion(src, (numWidth*( (number / 10) % 10)), ySrc, numWidth, height, 0, xDest + digitIndex * numWidth
					- horizontalShift, yDest - verticalShift,0);
			digitIndex++;
		}

		// The ones digit is always drawn, so 0 shows a single 0.
		drawImageRegion(src, numWidth*((number % 10)), ySrc, numWidth, height, 0, xDest + digitIndex
				* numWidth - horizontalShift, yDest - verticalShift,0);
	}

	/**
	 * 指定した幅で改行しながらテキストを表示する。
	 * @param str	描画する文字列
	 * @param xDest テキストを描画する点のx座標
	 * @param yDest テキストを描画する点のy座標
	 * @param drawWidth テキストの自動改行幅
	 * @param shiftedHeight ひとつの改行を終えて次に改行する際にテキストをシフトするy方向の量
	 * @param colour テキストの色
	 * @param anchor アンカー
	 */
	public static void drawWrappedText(String str, int xDest, int yDest, int drawWidth, int shiftedHeight, int colour, int anchor) {

		int width = 0;
		int height;
		String str2 = str;
		int sw;
		String str3;
		int count;

		sw = GraphicsUtil.stringWidth(str2);
		if (sw > drawWidth) {
			height = 0;
			// The first guess is how many "啊"-wide glyphs fit in drawWidth. For example, drawWidth
			// 100 and a glyph width of 12 give 8. count then grows until the prefix reaches
			// drawWidth, and the line keeps one character fewer. substring cannot run past the end
			// here, because the whole remaining string is wider than drawWidth.
			while (GraphicsUtil.stringWidth(str2) > drawWidth) {
				width = drawWidth / GraphicsUtil.stringWidth("啊");
				count = 1;
				while (true) {
					sw = GraphicsUtil.stringWidth(str2.substring(0, width + count));
					if (sw >= drawWidth) {
						break;
					}
					count++;
				}
				setColor(colour);
				str3 = str2.substring(0, width + count - 1);
				drawString(str3, xDest, yDest + shiftedHeight * height, anchor);
				str2 = str2.substring(width + count - 1, str2.length());
				height++;
			}
			setColor(colour);
			drawString(str2, xDest, yDest + shiftedHeight * height, anchor);

		} else {
			setColor(colour);
			drawString(str, xDest, yDest, anchor);
		}

	}

	/**
	 * テキストを矩形の範囲内に表示できるように描画する。
	 * @param str 描画する文字列（'&'の手前までを表示する）
	 * @param xDest テキストを描画する点のx座標
	 * @param yDest テキストを描画する点のy座標
	 * @param yOffset テキストを表示する矩形範囲の上の端
	 * @param boxheight テキストを表示する矩形範囲の縦幅
	 * @param drawWidth テキストの自動改行幅
	 * @param shiftedHeight　ひとつの改行を終えて次に改行する際にテキストをシフトするy方向の量
	 * @param colour テキストの色
	 * @param anchor アンカー
	 * @return 矩形の範囲内に全ての文字を表示した場合は最後の行のy座標を返し、表示しきれない場合や'&'がない場合は-1を返す。
	 */
	public static int drawTextBlock(String str, int xDest, int yDest, int yOffset, int boxheight, int drawWidth,
			int shiftedHeight, int colour, int anchor) {

		int width = 0;
		int height;
		String str2 = str;
		int sw;
		int count;
		String str3;
		height = 0;
		setColor(colour);
		// The clip is fixed at x 0, 240 wide, and stays set after this returns.
		graphics.setClip(0, yOffset, 240, boxheight);

		while (GraphicsUtil.stringWidth(str2) > drawWidth) {
			width = drawWidth / GraphicsUtil.stringWidth("啊");
			count = 1;
			while (true) {
				sw = GraphicsUtil.stringWidth(str2.substring(0, width + count));
				if (sw >= drawWidth) {
					break;
				}

				count++;
			}
			// Stops when the next line would pass the bottom of the box. Lines already drawn stay
			// on screen.
			if (yDest + shiftedHeight * height + shiftedHeight > yOffset + boxheight) {
				return -1;
			}

			str3 = str2.substring(0, width + count - 1);
			drawString(str3, xDest, yDest + shiftedHeight * height, anchor);
			str2 = str2.substring(width + count - 1, str2.length());
			height++;

		}
		{
			if (yDest + shiftedHeight * height + shiftedHeight > yOffset + boxheight) {
				return -1;
			}
			// Only text before '&' is drawn on the last line. Without '&' the last line is not
			// drawn and -1 is returned, even though earlier lines were drawn.
			if (str2.indexOf('&') != -1) {
				drawString(str2.substring(0, str2.indexOf('&')), xDest, yDest + shiftedHeight * height, anchor);
				}
			else {
				return -1;
			}
		}
		return yDest + shiftedHeight * height;
	}

	/**
	 * パイプ文字（|）によって改行を指定することのできるテキストの描画
	 * @param str 描画する文字列（'&'の手前までを表示する）
	 * @param xDest テキストを描画する点のx座標
	 * @param yDest テキストを描画する点のy座標
	 * @param yOffset テキストを表示する矩形範囲の上の端
	 * @param boxheight テキストを表示する矩形範囲の縦幅
	 * @param drawWidth テキストの自動改行幅
	 * @param shiftedHeight ひとつの改行を終えて次に改行する際にテキストをシフトするy方向の量
	 * @param colour テキストの色
	 * @param anchor アンカー
	 * @return 矩形の範囲内に'&'までの全ての文字を表示した場合はtrue、そうでない場合はfalse
	 */
	public static boolean drawMultiLineText(String str, int xDest, int yDest, int yOffset, int boxheight, int drawWidth,
			int shiftedHeight, int colour, int anchor) {

		int width;
		int height = 0;
		String str2 = str;
		int sw;
		int count;
		String str3;
		String str4;

		// Each '|' forces a break, and each segment is wrapped on its own. height counts lines
		// drawn so far.
		while (str2.indexOf('|') != -1) {
			if (yDest + shiftedHeight * height > yOffset + boxheight) {
				return false;
			}

			str3 = str2.substring(0, str2.indexOf("|"));
			while (GraphicsUtil.stringWidth(str3) > drawWidth) {
				width = drawWidth
						/ GraphicsUtil.stringWidth("啊");
				count = 1;
				while (true) {
					sw = GraphicsUtil.stringWidth(str3.substring(0, width + count));
					if (sw >= drawWidth) {
						break;
					}
					count++;
				}
				setColor(colour);
				if (yDest + shiftedHeight * height + shiftedHeight > yOffset + boxheight) {
					return false;
				}
				str4 = str3.substring(0, width + count - 1);
				// drawStringInRange also skips any line that would cross the box edges.
				drawStringInRange(str4, xDest, yDest + shiftedHeight * height, yOffset, boxheight, anchor);
				str3 = str3.substring(width + count - 1, str3.length());
				height++;

			}
			if (yDest + shiftedHeight * height + shiftedHeight > yOffset + boxheight) {
				return false;

			}

			setColor(colour);
			drawStringInRange(str3, xDest, yDest + shiftedHeight * height, yOffset, boxheight, anchor);

			str2 = str2.substring(str2.indexOf("|") + 1, str2.length());
			height++;
		}
		while (GraphicsUtil.stringWidth(str2) > drawWidth) {
			width = drawWidth / GraphicsUtil.stringWidth("啊");
			count = 1;
			while (true) {
				sw = GraphicsUtil.stringWidth(str2.substring(0, width + count));
				if (sw >= drawWidth) {
					break;
				}
				count++;
			}
			setColor(colour);
			if (yDest + shiftedHeight * height + shiftedHeight > yOffset + boxheight) {
				return false;

			}
			str3 = str2.substring(0, width + count - 1);
			drawStringInRange(str3, xDest, yDest + shiftedHeight * height, yOffset, boxheight, anchor);
			str2 = str2.substring(width + count - 1, str2.length());
			height++;

		}

		if (yDest + shiftedHeight * height + shiftedHeight > yOffset + boxheight) {
			return false;

		}

		// Returns true only when the final segment contains '&'. Text after the first '&' is never
		// drawn.
		if (str2.indexOf('&') != -1) {
			str3 = str2.substring(0, str2.indexOf('&'));
			setColor(colour);
			drawStringInRange(str3, xDest, yDest + shiftedHeight * height, yOffset, boxheight, anchor);
			return true;
		}
		return false;
	}

	/**
	 * 文字列を指定された幅の長方形内に収める場合にテキストが描画される縦幅を測る。
	 * @param str 測る文字列
	 * @param drawWidth テキストの自動改行幅
	 * @param shiftedHeight ひとつの改行を終えて次に改行する際にテキストをシフトするy方向の量
	 * @return 行数にshiftedHeightを掛けた縦幅
	 */
	public static int measureTextHeight(String str, int drawWidth, int shiftedHeight) {

		int width;
		int height = 0;
		String str2 = str;
		int sw;
		int count;
		String str3;

		// Counts lines the same way drawMultiLineText does, without box checks, so the two must
		// break text identically. For example, "ab|cd&" that fits in drawWidth counts 2 lines and
		// returns 2*shiftedHeight.
		while (str2.indexOf('|') != -1) {
			str3 = str2.substring(0, str2.indexOf("|"));
			while (GraphicsUtil.stringWidth(str3) > drawWidth) {
				width = drawWidth
						/ GraphicsUtil.stringWidth("啊");
				count = 1;
				while (true) {
					sw = GraphicsUtil.stringWidth(str3.substring(0, width + count));
					if (sw >= drawWidth) {
						break;
					}
					count++;
				}
				str3 = str3.substring(width + count - 1, str3.length());
				height++;
			}
			str2 = str2.substring(str2.indexOf("|") + 1, str2.length());
			height++;
		}
		while (GraphicsUtil.stringWidth(str2) > drawWidth) {
			width = drawWidth / GraphicsUtil.stringWidth("啊");
			count = 1;
			while (true) {
				sw = GraphicsUtil.stringWidth(str2.substring(0, width + count));
				if (sw >= drawWidth) {
					break;
				}
				count++;
			}
			str2 = str2.substring(width + count - 1, str2.length());
			height++;
		}
		// The final segment adds a line only when it contains '&'.
		if (str2.indexOf('&') != -1) {
			str2 = str2.substring(0, str2.indexOf('&'));
			height++;
		}
		return height * shiftedHeight;
	} 
}
