/*
 * Opens the more-games dialog from the main menu (state 4) and confirms with left soft. It then
 * waits for the MIDlet to end and for the emulator's messages to show the platform request's
 * address.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** Job 8, entry 4: confirming the more-games dialog asks the host for the URL, then ends. */
public class MoreGamesTest {

	@Test
	public void confirmRequestsThePlatformThenEnds() {
		StringBuffer messages = new StringBuffer();
		// Registered before start, so no message from the run is missed.
		Message.addListener((level, title, text, thrown) -> messages.append(title).append(text));
		Host.start();
		Host.toMenu(false);
		for (int i = 0; i < 3; i++) {
			Host.press(Host.RIGHT);
		}
		Host.press(Host.FIRE);
		assertEquals(4, GameCanvas.menuState);
		Host.display().keyPressed(Host.LEFT_SOFT);
		Host.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != FinalEmblem_MIDlet.midlet);
		Host.waitFor("the platform request", () -> messages.indexOf("http://download.example/") >= 0);
	}
}
