/*
 * Opens the more-games dialog (state 7, entry 0) and leaves it, which frees the exit image. It
 * then opens the exit dialog (state 4, entry 2, image loaded) and leaves that too. Finally it
 * opens a dialog again, moves its choice to 1 with right soft, and confirms, after which the
 * emulator's current MIDlet must no longer be this game.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 8: the exit and more-games dialogs go back, or end the MIDlet. */
public class ExitDialogTest {

	@Test
	public void moreGamesGoesBackThenExitEndsTheMidlet() {
		GameCanvas canvas = Host.start();
		Host.toMenu(false);
		Host.press(Host.LEFT);
		Host.press(Host.FIRE);
		assertEquals(7, GameCanvas.menuState);
		assertEquals(0, canvas.screen.selected);
		Host.press(Host.LEFT_SOFT);
		assertEquals(0, GameCanvas.menuState);
		assertNull(canvas.screen.exitImage);

		for (int i = 0; i < 3; i++) {
			Host.press(Host.LEFT);
		}
		Host.press(Host.FIRE);
		assertEquals(4, GameCanvas.menuState);
		assertEquals(2, canvas.screen.selected);
		assertNotNull(canvas.screen.exitImage);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(0, GameCanvas.menuState);

		for (int i = 0; i < 3; i++) {
			Host.press(Host.RIGHT);
		}
		Host.press(Host.FIRE);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(1, canvas.screen.selected);
		// A bare press; the wait below passes once the game MIDlet has ended.
		Host.display().keyPressed(Host.RIGHT_SOFT);
		Host.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != FinalEmblem_MIDlet.midlet);
	}
}
