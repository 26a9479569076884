/*
 * Shows a centered confirmation popup and tracks which of its two buttons is chosen. setMenuType
 * resets the choice to 0. It loads the background, a title image chosen by menu type, and the
 * button frame and sheet images. It then writes the type into GameCanvas.mode, which draw reads to
 * choose the button layout. draw needs those images, so setMenuType must run before it, and again
 * after releaseImages clears them. handleKey flips selectedIndex between 0 and 1 and returns it,
 * so the caller reads the choice from the return value.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 確認メニューなどのポップアップするメニュー
 */
public class PopupMenu {

	/**
	 * backgroundImage sets the popup's size and position. confirmButtonImage is the frame and
	 * buttonImage the sprite sheet that draw passes to drawSpriteFrame.
	 */
	Image backgroundImage, titleImage, confirmButtonImage, buttonImage;
	public static final int POPUP_PORTAL = 0;
	public static final int POPUP_SAVE = 1;
	public static final int POPUP_NO_SAVE = 2;
	public static final int POPUP_NEW_GAME = 3;
	public static final int POPUP_MAIN_MENU = 4;

	/**
	 * Stays 0 or 1, because setMenuType resets it to 0 and handleKey only replaces it with 1 minus
	 * itself.
	 */
	int selectedIndex;

	/**
	 * コンストラクタ
	 */
	
	public PopupMenu() {
		
	}
	
	/**
	 * Loads everything at once. The no-argument constructor loads nothing, so with it setMenuType
	 * must be called before draw.
	 */
	public PopupMenu(int menuType) {
		
		setMenuType(menuType);		
	}
	
	/**
	 * ポップアップメニューの選択肢を設定する
	 * @param menuType
	 */
	public void setMenuType(int menuType) {
		selectedIndex = 0;
		int teijiIndex = 0;

		switch (menuType) {
			// Unknown types fall through to POPUP_PORTAL and use image teiji0. GameCanvas.mode still
			// receives the raw value, so draw() shows no buttons for them.
			default:
			case POPUP_PORTAL:
				teijiIndex = 0;
				break;
			case POPUP_SAVE:
				teijiIndex = 1;
				break;
			case POPUP_NO_SAVE:
				teijiIndex = 2;
				break;
			case POPUP_NEW_GAME:
				teijiIndex = 3;
				break;
			case POPUP_MAIN_MENU:
				teijiIndex = 4;
				break;
		}
		// If a load throws IOException, the fields not yet assigned keep their previous values.
		try {
			backgroundImage = Image.createImage("/PopMenu/teijibuku.png");
			titleImage = Image.createImage("/PopMenu/teiji" + teijiIndex + ".png");
			confirmButtonImage = Image.createImage("/PopMenu/kakuninnkaku.png");
			buttonImage = Image.createImage("/PopMenu/kakuninn.png");
		} catch (IOException e) {

		}
		// Set after loading, so draw picks its layout from this type. This overwrites the shared
		// GameCanvas.mode.
		GameCanvas.mode = menuType;
	}

	public void releaseImages() {

		backgroundImage = null;
		titleImage = null;
		buttonImage = null;
		confirmButtonImage = null;
	}

	public void draw() {

		// Centers the background on the screen. For example, a 240-wide screen and a 200-wide
		// background give xPos 20.
		int xPos = (GameCanvas.screenWidth - backgroundImage.getWidth()) / 2;
		int yPos = (GameCanvas.screenHeight - backgroundImage.getHeight()) / 2;

		// Resets the clip to the full screen first, since a clip left by earlier drawing could cut
		// off the popup.
		GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GraphicsUtil.drawImage(backgroundImage, xPos, yPos, 0);
		// The title is centered across the background and its top sits a quarter of the way down.
		GraphicsUtil.drawImage(titleImage, xPos + (backgroundImage.getWidth() - titleImage.getWidth()) / 2, yPos + backgroundImage.getHeight() / 4, 0);

		switch (GameCanvas.mode) {
		case POPUP_PORTAL:
			// Two buttons sit side by side, each centered in one half of the background and placed
			// two thirds of the way down. The row is selectedIndex for the left button and 1 -
			// selectedIndex for the right one, so exactly one of them shows the other row.
			GraphicsUtil.drawSpriteFrame(buttonImage, confirmButtonImage, xPos + (backgroundImage.getWidth() / 2 - confirmButtonImage.getWidth()) / 2,
					yPos + backgroundImage.getHeight() - backgroundImage.getHeight() / 3, 0, selectedIndex);
			GraphicsUtil.drawSpriteFrame(buttonImage, confirmButtonImage, xPos + backgroundImage.getWidth() / 2 + (backgroundImage.getWidth() / 2 - confirmButtonImage
					.getWidth()) / 2, yPos + backgroundImage.getHeight() - backgroundImage.getHeight() / 3, 1, 1 - selectedIndex);
			break;
		case POPUP_SAVE:
			GraphicsUtil.drawSpriteFrame(buttonImage, confirmButtonImage, xPos + (backgroundImage.getWidth() / 2 - confirmButtonImage.getWidth()) / 2,
					yPos + backgroundImage.getHeight() - backgroundImage.getHeight() / 3, 0, selectedIndex);
			GraphicsUtil.drawSpriteFrame(buttonImage, confirmButtonImage, xPos + backgroundImage.getWidth() / 2 + (backgroundImage.getWidth() / 2 - confirmButtonImage
					.getWidth()) / 2, yPos + backgroundImage.getHeight() - backgroundImage.getHeight() / 3, 1, 1 - selectedIndex);
			break;
		// Draws one button, centered across the full background width and fixed on row 1, so
		// flipping selectedIndex does not change the picture.
		case POPUP_NO_SAVE:
			GraphicsUtil.drawSpriteFrame(buttonImage, confirmButtonImage, xPos + (backgroundImage.getWidth() - confirmButtonImage
					.getWidth()) / 2, yPos + backgroundImage.getHeight() - backgroundImage.getHeight() / 3, 0, 1);
			break;
		case POPUP_NEW_GAME:
			GraphicsUtil.drawSpriteFrame(buttonImage, confirmButtonImage, xPos + (backgroundImage.getWidth() / 2 - confirmButtonImage.getWidth()) / 2,
					yPos + backgroundImage.getHeight() - backgroundImage.getHeight() / 3, 0, selectedIndex);
			GraphicsUtil.drawSpriteFrame(buttonImage, confirmButtonImage, xPos + backgroundImage.getWidth() / 2 + (backgroundImage.getWidth() / 2 - confirmButtonImage
					.getWidth()) / 2, yPos + backgroundImage.getHeight() - backgroundImage.getHeight() / 3, 1, 1 - selectedIndex);
			break;
		case POPUP_MAIN_MENU:
			GraphicsUtil.drawSpriteFrame(buttonImage, confirmButtonImage, xPos + (backgroundImage.getWidth() / 2 - confirmButtonImage.getWidth()) / 2, 
					yPos + backgroundImage.getHeight() - backgroundImage.getHeight() / 3, 0, selectedIndex);
			GraphicsUtil.drawSpriteFrame(buttonImage, confirmButtonImage, xPos + backgroundImage.getWidth() / 2 + (backgroundImage.getWidth() / 2 - confirmButtonImage
					.getWidth()) / 2, yPos + backgroundImage.getHeight() - backgroundImage.getHeight() / 3, 1, 1 - selectedIndex);
			break;
		default:
			break;
		}
	}

	public int handleKey(int keyCode) {

		if (keyCode == GraphicsUtil.KEY_LEFT || keyCode == GraphicsUtil.KEY_RIGHT || keyCode == GraphicsUtil.KEY_4 || keyCode == GraphicsUtil.KEY_6) {

			// Both directions flip the choice because there are only two buttons. Other keys leave
			// it unchanged and still return it.
			selectedIndex = 1 - selectedIndex;
		}
		return selectedIndex;
	}
}
