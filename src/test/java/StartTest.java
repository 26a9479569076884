/*
 * Starts the MIDlet and presses the left soft key on the title to turn music on, then waits at
 * least 60 frames for the splash. Calling startMusic with no player must not leave the splash, and
 * once a save exists, fire opens the menu at index 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the MIDlet starts the canvas; title, logo, splash, then the main menu. */
public class StartTest {

	@Test
	public void titleLogoSplashThenMenuOnContinueWhenSaved() throws Exception {
		GameCanvas canvas = Host.start();
		assertSame(canvas.screen.midlet, FinalEmblem_MIDlet.midlet);
		assertEquals(GameCanvas.STATE_TITLE, GameCanvas.state);
		Host.press(Host.LEFT_SOFT);
		assertEquals(1, MusicPlayer.musicOn);
		assertEquals(1, canvas.screen.phase);
		Host.waitFor("the splash", () -> GameCanvas.state == GameCanvas.STATE_SPLASH);
		assertTrue(canvas.screen.frame >= 60);
		assertNull(canvas.screen.player);
		canvas.screen.startMusic();
		Host.pause(300);
		assertEquals(GameCanvas.STATE_SPLASH, GameCanvas.state);
		Host.addSave();
		Host.press(Host.FIRE);
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);
		assertEquals(1, canvas.menuIndex);
	}
}
