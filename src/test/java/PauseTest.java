/*
 * Shows a Form over the canvas so the host hides it, then waits for STATE_PAUSED and restores the
 * canvas. Fire and right must leave the hero's x and state unchanged, and key code 42, the MIDP
 * '*' key, must return to the room.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 19: when the host hides the canvas the game pauses; only * resumes it. */
public class PauseTest {

	@Test
	public void hidingPausesAndStarResumes() {
		GameCanvas canvas = Host.toRoom();
		Display display = Display.getDisplay(FinalEmblem_MIDlet.midlet);
		display.setCurrent(new Form("call"));
		Host.waitFor("the pause", () -> GameCanvas.state == GameCanvas.STATE_PAUSED);
		display.setCurrent(canvas);
		Host.waitFor("the canvas again", () -> display.getCurrent() == canvas);
		int x = canvas.world.posX;
		Host.press(Host.FIRE);
		Host.press(Host.RIGHT);
		assertEquals(GameCanvas.STATE_PAUSED, GameCanvas.state);
		assertEquals(x, canvas.world.posX);
		assertEquals(0, canvas.world.state);
		Host.press(42);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.state);
		assertEquals(GameCanvas.MODE_ROOM, GameCanvas.nextState);
	}
}
