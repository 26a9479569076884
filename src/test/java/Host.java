import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the game as its host does, in MicroEmulator's headless mode with the record
 * stores in memory, and sends keys the way the host's input method does. Each test class runs in
 * a JVM of its own (see the pom), so the game starts afresh for each class.
 */
public class Host {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static GameCanvas canvas;

	interface Condition {
		boolean holds();
	}

	/**
	 * Starts the MIDlet, once for each test class. The game's own fast-frame switch (sleeping,
	 * sleepMillis) shortens the waits; the options test leaves it off.
	 */
	static GameCanvas start(boolean fast) {
		if (canvas != null) {
			return canvas;
		}
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "FinalEmblem_MIDlet"});
		waitFor("the game canvas", () -> FinalEmblem_MIDlet.midlet != null
				&& Display.getDisplay(FinalEmblem_MIDlet.midlet).getCurrent() instanceof GameCanvas);
		canvas = (GameCanvas) Display.getDisplay(FinalEmblem_MIDlet.midlet).getCurrent();
		GameCanvas.sleepMillis = 15;
		GameCanvas.sleeping = fast;
		return canvas;
	}

	static GameCanvas start() {
		return start(true);
	}

	static void waitFor(String what, Condition c) {
		long end = System.currentTimeMillis() + 30000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			pause(5);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** A key pressed and released; returns once the host has handed both to the canvas. */
	static void press(int key) {
		display().keyPressed(key);
		display().keyReleased(key);
		settle();
	}

	/** Waits until the host's event thread has dealt with every event sent before. */
	static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(FinalEmblem_MIDlet.midlet).callSerially(done::countDown);
		waitFor("the host's event thread", () -> done.getCount() == 0);
	}

	/** A key held down until the condition holds. */
	static void hold(int key, String what, Condition c) {
		display().keyPressed(key);
		try {
			waitFor(what, c);
		} finally {
			display().keyReleased(key);
			settle();
		}
	}

	/** From the title, with music on or off, through the logo and the splash to the main menu. */
	static void toMenu(boolean music) {
		waitFor("the title", () -> GameCanvas.state == GameCanvas.STATE_TITLE);
		press(music ? LEFT_SOFT : RIGHT_SOFT);
		waitFor("the splash", () -> GameCanvas.state == GameCanvas.STATE_SPLASH);
		press(FIRE);
		waitFor("the main menu", () -> GameCanvas.state == GameCanvas.STATE_MENU);
	}

	/** From the main menu without a save: a new game, its story, then level select. */
	static void toLevelSelect() {
		press(FIRE);
		waitFor("the story", () -> GameCanvas.state == GameCanvas.STATE_GAME && GameCanvas.nextState == GameCanvas.MODE_STORY);
		press(35);
		waitFor("level select", () -> GameCanvas.subState == 1);
	}

	/** From level select, into the first room of the chosen stage. */
	static void enterStage() {
		press(FIRE);
		waitFor("the room", () -> GameCanvas.state == GameCanvas.STATE_GAME && GameCanvas.nextState == GameCanvas.MODE_ROOM);
	}

	/** Starts the game and goes from the title into stage 1's first room. */
	static GameCanvas toRoom() {
		start();
		toMenu(false);
		toLevelSelect();
		enterStage();
		return canvas;
	}

	/** From a room, through the in-game menu's system page and its popup, to the main menu. */
	static void roomToMenu() {
		press(LEFT_SOFT);
		press(LEFT);
		press(FIRE);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		waitFor("the main menu", () -> GameCanvas.state == GameCanvas.STATE_MENU);
	}

	/** From stage 1's first room through its right exit into the room beyond, with its monsters. */
	static void toNextRoom() {
		hold(RIGHT, "the exit", () -> GameCanvas.nextState == GameCanvas.MODE_ROOM_CHANGE);
		waitFor("the next room", () -> GameCanvas.nextState == GameCanvas.MODE_ROOM);
	}

	/**
	 * In stage 1, to the centre of room 1 (or 4) with its room taken as cleared: onto the portal
	 * (or crystal), which this returns.
	 */
	static int toCentreOf(int node) {
		BattleScreen hero = canvas.world;
		canvas.stage.nodeStates[node][6] = 1;
		StageMap.selectedNode = node;
		int[] hit = new int[1];
		hold(RIGHT, "the centre", () -> (hit[0] = canvas.stage.hitTestCrystal(hero.posX + hero.offsetX, hero.posY + hero.offsetY, hero.frameWidth, hero.frameHeight)) != -1);
		return hit[0];
	}

	/** From the portal, through its popup and loading kind 1, into the boss fight. */
	static void toBossFight() {
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		waitFor("the boss fight", () -> GameCanvas.nextState == GameCanvas.MODE_BOSS && GameCanvas.phase == 2);
	}

	interface Drawing {
		void draw() throws Exception;
	}

	/**
	 * Runs drawing code on the host's event thread, between the canvas's own paints, with the
	 * game's graphics pointed at a fresh 240x320 image, which this returns.
	 */
	static Image draw(final Drawing drawing) {
		final Image image = Image.createImage(240, 320);
		final Throwable[] thrown = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(FinalEmblem_MIDlet.midlet).callSerially(() -> {
			try {
				GraphicsUtil.graphics = image.getGraphics();
				drawing.draw();
			} catch (Throwable t) {
				thrown[0] = t;
			}
			done.countDown();
		});
		waitFor("the drawing", () -> done.getCount() == 0);
		if (thrown[0] != null) {
			throw new AssertionError(thrown[0]);
		}
		return image;
	}

	/** A Random for the game's rolls that answers nextInt() from the given values, in turn. */
	static Random script(final int... values) {
		return new Random() {
			int next;

			public int nextInt() {
				return values[next++ % values.length];
			}
		};
	}

	/** Record 1 of the game's record store, as stored now. */
	static byte[] record(String name) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, false);
		byte[] data = store.getRecord(1);
		store.closeRecordStore();
		return data;
	}

	/** A save in the "KyoGame" store, so that the game finds one. */
	static void addSave() throws Exception {
		RecordStore store = RecordStore.openRecordStore("KyoGame", true);
		store.addRecord(new byte[1000], 0, 1000);
		store.closeRecordStore();
	}
}
