/*
 * Runs the opening sequence: a title screen that offers sound on or off, a 60-frame logo
 * animation, and a separate exit dialog. The canvas calls paint once per frame. In phase 0 it
 * draws the title; keyPressed or, with music disabled, a frame count switches to phase 1 and calls
 * loadAnimation. drawLogoAnimation then advances its own frame counter, frees the title images,
 * starts the prefetched MIDI player and finally sets GameCanvas.state. The exit dialog pairs
 * loadExitImages, drawExitDialog and handleExitKey around the selected field, and exitGame acts
 * once running turns false.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class LogoScreen {
	GameCanvas game = null;
	// 绘制的 2D 图形Graphics
	Graphics graphics;

	MIDlet midlet;

	private int width, height, centerX, centerY;

	private final int softKeyLeft = -6;// 左软键 -6
	private final int softKeyRight = -7;// 右软键 -7
	/**
	 * Slots 0 and 1 hold the two key images and slot 2 the game name; the array itself is nulled
	 * at animation frame 2.
	 */
	Image[] titleImages = new Image[3];// title画面需要的图片

	/**
	 * 游戏画面的选择变量 Game screen selection variable
	 */
	int phase = 0;// 根据phase值的改变，绘制不同画面,初始为0
	final int stateIdle = 0;// 标题画面
	final int stateActive = 1;// 其它画面
	/**
	 * Counts title frames painted while music is disabled; the phase switches on the paint where
	 * it reaches 11.
	 */
	int phaseTimer;

	// ===============logo动画图片变量========================
	int frame;
	public int ticks = 0;
	Image logoImage; // 背景Logo图片
	Image[] spriteFrames; // 进入动画效果图片组
	Image[] waitFrames; // 停滞状态图片,仅显示3帧
	/**
	 * Each wait frame these three advance by one modulo 3, so the slots show 0,1,2 then 1,2,0 then
	 * 2,0,1 and repeat.
	 */
	int waitIndex0 = 0, waitIndex1 = 1, waitIndex2 = 2;// 停滞状态动画的索引

	/**
	 * 退出提示文字
	 */
	String[] labels = { "确认退出" };

	/**
	 * 游戏状态 有三种状态
	 */
	static final int STATE_MENU = 0;
	static final int STATE_ASK_EXIT = 1;
	static final int STATE_CONFIRM_EXIT = 2;

	/**
	 * 菜单指针
	 */
	int selected;
	/**
	 * “是否退出游戏？” 小框
	 */
	Image exitImage;
	/**
	 * 对话框按键图片
	 */
	Image[] buttonImages;
	/**
	 * 挂起
	 */
	int pending = 0;
	// 歌曲播放器
	public Player player;
	/**
	 * logo画面是否开启音乐
	 */
	public boolean musicEnabled = true;
	/**
	 * Cleared by the exit dialog; exitGame acts only while it is false and sets it back to true
	 * afterwards.
	 */
	public boolean running = true;

	public LogoScreen(GameCanvas gameCanvas, int width, int height, MIDlet midlet) {
		game = gameCanvas;
		this.width = width;
		this.height = height;
		centerX = width / 2;
		centerY = height / 2;
		this.midlet = midlet;

	}

	public void setGraphics(Graphics g) {
		graphics = g;
	}

	/**
	 * loadImage returns null instead of throwing, but the title name uses Image.createImage
	 * directly; an exception there is swallowed and also skips createPlayer.
	 */
	public void loadImages() {
		try {
			for (int i = 0; i < 2; i++) {
				titleImages[i] = loadImage("s" + i);// 初始化两个按键图片
			}
			titleImages[2] = Image.createImage("/Title/title_name.png");// 载入title名称
			if (musicEnabled) {
				createPlayer();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 绘制按键
	 */
	public void drawButtons() {
		// 绘制软按键
		if (musicEnabled) {
			// Anchor 20 is TOP|LEFT and anchor 33 below is BOTTOM|HCENTER; the first image appears
			// only when the sound choice is offered.
			graphics.drawImage(titleImages[0], 0, height - 55, 20);// 绘制确认按键
		}

		graphics.drawImage(titleImages[1], centerX, height - 100, 33);// 绘制开始按键
	}

	/**
	 * 绘制标题
	 */
	public void drawTitle() {
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		if (titleImages[2] == null) {
			System.out.println("1111111111111111111");
		}

		// For a 240-wide screen and a 60-pixel-high name image, h is (120-60)/2 = 30 and the image
		// center lands at y 60; a taller image clamps h to 0 so its top meets the screen top.
		int h = (width / 2 - titleImages[2].getHeight()) / 2;
		if (h < 0) {
			h = 0;
		}
		graphics.drawImage(titleImages[2], width / 2, h + titleImages[2].getHeight() / 2, 3);// 绘制游戏名称图片
		drawButtons();
	}

	/**
	 * After this titleImages is null and loadImages does not recreate the array.
	 */
	public void releaseTitleImages() {
		if (titleImages != null) {
			for (int i = 0; i < titleImages.length; i++) {
				titleImages[i] = null;
			}
		}
		titleImages = null;
	}

	public void paint(Graphics g) {
		this.graphics = g;
		if (phase == stateIdle) {
			drawTitle();
		} else if (phase == stateActive) {
			drawLogoAnimation();
		}
		// With music disabled there is no key prompt, so the title advances by itself; otherwise
		// keyPressed makes the switch.
		if (musicEnabled == false) {
			if (phase == stateIdle) // 当前画面为标题画面,停留一段时间后自动进入logo动画
			{
				phaseTimer++;
				if (phaseTimer > 10) // 画面停留时间
				{
					phase = stateActive;
					loadAnimation(); // 加载logoanimation图片
				}
				return;
			}
		}
	}

	/**
	 * 按键事件处理
	 * 
	 * @param ev
	 */
	public void keyPressed(int ev) {
		if (phase == stateIdle) {
			if (musicEnabled == false) {
				return;
			}
			// The left soft key sets the shared MusicPlayer.musicOn to 1 and the right one to 0;
			// either starts the logo animation.
			if (ev == softKeyLeft) {
				MusicPlayer.musicOn = 1;
				phase = stateActive;
				loadAnimation(); // 加载logoanimation图片
			}
			if (ev == softKeyRight) {
				MusicPlayer.musicOn = 0;
				phase = stateActive;
				loadAnimation(); // 加载logoanimation图片
			}
		}
	}

	/**
	 * 加载资源
	 */
	public void loadAnimation() {
		try {
			// Background is bg and the entry and exit sprites are files 0 to 4; a failed load
			// leaves a null entry.
			logoImage = loadImage("bg");
			spriteFrames = new Image[5];
			for (int i = 0; i < spriteFrames.length; i++) {
				spriteFrames[i] = loadImage(i + "");
			}
			waitFrames = new Image[3]; // 只需要3帧
			for (int i = 0; i < waitFrames.length; i++) {
				waitFrames[i] = loadImage(((i + 5) + ""));// 停留状态用到标号是5、6、7的图片文件
			}

		} catch (Exception e) {
		}
		frame = 0;
	}

	/**
	 * 绘制logo动画
	 */
	public void drawLogoAnimation() {
		graphics.setClip(0, 0, 320, 320);
		// Timeline: frames 1–19 show entry sprites, 20–39 the cycling wait frames, 40–59 exit
		// sprites, and frame 60 ends the logo; the background is drawn on every frame below 60.
		frame++;
		// --------------------------------绘制背景图片
		if (frame < 60) {
			graphics.drawImage(logoImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (frame == 2) // 在frame==2时,将标题画面的图片释放
		{
			releaseTitleImages();
		}
		// --------------------------------绘制动画过程
		if (frame < 20) // 动画时间 Animation time
		{
			// Three sprites sit in a row 12 pixels below center, the outer ones offset by their
			// own widths plus small gaps.
			graphics.drawImage(spriteFrames[0], centerX - spriteFrames[0].getWidth() - 2, centerY + 12, Graphics.HCENTER
					| Graphics.VCENTER);
			graphics.drawImage(spriteFrames[1], centerX + 2, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(spriteFrames[2], centerX + spriteFrames[2].getWidth() + 6, centerY + 12, Graphics.HCENTER
					| Graphics.VCENTER);
		} else
		// --------------------------------绘制停滞状态过程
		if (frame < 40) // 停滞状态时间
		{
			if (frame == 20 && musicEnabled) // 当动画播放完成后,开始播放开场音乐
			{
				startMusic();
			}
			graphics.drawImage(waitFrames[waitIndex0], centerX - waitFrames[0].getWidth() - 2, centerY + 12, Graphics.HCENTER
					| Graphics.VCENTER);
			graphics.drawImage(waitFrames[waitIndex1], centerX + 2, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(waitFrames[waitIndex2], centerX + waitFrames[0].getWidth() + 6, centerY + 12,
					Graphics.HCENTER | Graphics.VCENTER);

			// 改变停滞状态的索引,动画效果
			waitIndex0++;
			waitIndex0 = waitIndex0 % 3;
			if (waitIndex0 == 0) // 停留时3张图片循环
			{
				waitIndex0 = 0;
			}
			waitIndex1++;
			waitIndex1 = waitIndex1 % 3;
			if (waitIndex1 == 0) // 停留时3张图片循环
			{
				waitIndex1 = 0;
			}
			waitIndex2++;
			waitIndex2 = waitIndex2 % 3;
			if (waitIndex2 == 0) // 停留时3张图片循环
			{
				waitIndex2 = 0;
			}
		} else
		// --------------------------------绘制消失状态过程
		if (frame < 60) // 消失状态时间
		{
			graphics.drawImage(spriteFrames[3], centerX - spriteFrames[3].getWidth() - 20, centerY + 12, Graphics.HCENTER
					| Graphics.VCENTER);
			graphics.drawImage(spriteFrames[0], centerX + 2, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(spriteFrames[4], centerX + spriteFrames[4].getWidth() + 7, centerY + 12, Graphics.HCENTER
					| Graphics.VCENTER);
		} else
		// --------------------------------LOGO结束过程
		if (frame >= 60) // LOGO结束,进入游戏选单
		{
			// At frame 60 the images are freed, the logo player is closed, track 0 starts and
			// GameCanvas.state switches to the splash state.
			this.releaseAnimation();// 释放logo图片
			stopMusic();
			MusicPlayer.playTrack(0);// 切换游戏背景音乐
			GameCanvas.state = GameCanvas.STATE_SPLASH;// 切换为主菜单
		}
	}

	/**
	 * 驱动游戏
	 */
	public void tick() {
		ticks++;
	}

	/**
	 * 释放资源
	 */
	public void releaseAnimation() {
		logoImage = null;
		spriteFrames = null;
		waitFrames = null;
	}

	/**
	 * 载入图片
	 * 
	 */
	public void loadExitImages() {
		// Loads the dialog image and button images 00 to 03; it must run before drawExitDialog,
		// which indexes buttonImages directly.
		exitImage = loadImage("exit");
		buttonImages = new Image[4];
		for (int i = 0; i < 4; i++) {
			buttonImages[i] = loadImage("0" + i);
		}
	}

	/**
	 * 绘制 退出对话框
	 * 
	 * @param g
	 */
	public void drawExitDialog(Graphics g) {
		// Draws with the graphics field rather than the parameter g, so a Graphics must already
		// have been stored.
		graphics.setClip(0, 0, 320, 320);
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		// Each value of selected swaps which button images fill the bottom-left and bottom-right
		// corners.
		switch (selected) {
		case STATE_MENU:
			// 确认退出
			graphics.setColor(0xffffff);
			graphics.drawString("确认退出", width / 2, height / 2 - 10, Graphics.TOP | Graphics.HCENTER);
			graphics.drawImage(buttonImages[0], 0, height, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(buttonImages[1], width, height, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case STATE_ASK_EXIT:
			// 是否确认退出
			graphics.drawImage(exitImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(buttonImages[3], 0, height, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(buttonImages[2], width, height, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case STATE_CONFIRM_EXIT:
			// 退出游戏
			graphics.setColor(0xffffff);
			graphics.drawImage(exitImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(buttonImages[1], 0, height, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(buttonImages[0], width, height, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		default:
			break;
		}
	}

	/**
	 * 键盘事件处理 处理退出框的键盘事件
	 * 
	 * @param key
	 */
	public void handleExitKey(int key) {
		// 软件交互提示 0确认 退出
		switch (key) {
		// Left key: the menu state returns to the menu and frees the dialog images; either exit
		// state clears running so exitGame performs the exit later.
		case softKeyLeft:
			// 确认
			switch (selected) {
			case STATE_MENU:
				GameCanvas.menuState = 0;
				releaseExitImages();
				break;
			case STATE_ASK_EXIT:
				// 退出
				running = false;
				break;
			case STATE_CONFIRM_EXIT:
				// 这里不能处理逻辑,先让用户看一眼,然后到repaint再做逻辑处理
				// 退出游戏,跳转到游戏下载站
				running = false;
				break;

			}
			break;
		// Right key: menu moves to the ask state, ask destroys the MIDlet at once, and confirm
		// frees the images and goes back to the menu.
		case softKeyRight:
			// 关闭
			switch (selected) {
			case STATE_MENU:
				// 确认退出
				selected = STATE_ASK_EXIT;// 进入is exit

				break;

			case STATE_ASK_EXIT:
				// 退出
				midlet.notifyDestroyed();
				break;
			case STATE_CONFIRM_EXIT:
				// 释放图片,返回主菜单
				releaseExitImages();
				GameCanvas.menuState = 0;
				selected = STATE_MENU;
				break;
			}
			break;

		}
	}

	/**
	 * 释放资源
	 */
	public void releaseExitImages() {
		exitImage = null;
		buttonImages = null;
	}

	/**
	 * 加载图片
	 * 
	 * @param name
	 *            文件名
	 * @return Image
	 */
	public Image loadImage(String name) {
		// Path is /logo/<name>.png; on any failure a message is printed and null is returned.
		Image image = null;
		try {
			image = Image.createImage("/logo/" + name + ".png");

		} catch (Exception e) {
			System.out.println("load_Image:" + name + " don't exist!");
		}
		return image;
	}

	/**
	 * 开始播放音乐
	 */
	public void startMusic() {

		// Skipped when sound was turned off or the player could not be created.
		if (MusicPlayer.musicOn == 0 || player == null) {
			return;
		}
		try {
			player.start(); // 播放歌曲
		} catch (MediaException e) {
		}
	}

	/**
	 * 产生一个player
	 */
	public void createPlayer() {
		try {
			// Creating only when null avoids a second player on repeated loads; stopMusic nulls it
			// so a later call builds a new one.
			if (player == null) {

				// 找到文件
				InputStream in = getClass().getResourceAsStream("/logo/G+.mid");
				player = Manager.createPlayer(in, "audio/midi");// 得到一个可以播放此文件的player
				// 预先获取播放所需的媒体资源
				player.prefetch();
			}
		} catch (Exception e) {
			System.out.println("G+.mid,声音文件没有导入");
		}
	}

	/**
	 * 停止播放音乐
	 * 
	 */
	public void stopMusic() {
		// 3 释放播放器 正在播放歌曲的停止
		try {
			// Stop, deallocate and close release the MIDI device before the game track starts.
			if (player != null) {
				player.stop();
				// 4.释放播放歌曲的相关资源，包括玩家本身
				player.deallocate();
				// 5.关闭玩家本身
				player.close();
				// 6.清空玩家
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 这里才是真正进入游戏下载站
	 */
	public void exitGame() {
		// Issues a platform request for the download page, then destroys the MIDlet; resetting
		// running keeps this block from repeating.
		if (running == false) {
			// 退出游戏
			try {
				String URL = "http://download.example/gamecms/go/jpgd";
				midlet.platformRequest(URL);
				System.out.println("run this ");
			} catch (Exception e) {
			}
			midlet.notifyDestroyed();
			running = true;
		}
	}
}
