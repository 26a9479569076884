/*
 * Opens help (menu state 3) and presses right until topic 0 runs out, checking that each press
 * within topic 0 raises helpScroll by one. The press after that must reach topic 1 at page 0, and
 * left must return to topic 0's last page.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: help pages through each topic's text and on to the next; right soft goes back. */
public class HelpTest {

	@Test
	public void pagesThroughATopicIntoTheNextAndBack() {
		GameCanvas canvas = Host.start();
		Host.toMenu(false);
		Host.press(Host.RIGHT);
		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		assertEquals(3, GameCanvas.menuState);
		int pages = 0;
		// The 20-page cap ends the loop if right never leaves topic 0; each press waits for the
		// scrolled flag first.
		while (canvas.helpIndex == 0 && pages < 20) {
			Host.waitFor("the help page", () -> canvas.scrolled);
			Host.press(Host.RIGHT);
			if (canvas.helpIndex == 0) {
				assertEquals(++pages, canvas.helpScroll);
			}
		}
		assertTrue(pages > 0);
		assertEquals(1, canvas.helpIndex);
		assertEquals(0, canvas.helpScroll);
		Host.waitFor("the help page", () -> canvas.scrolled);
		Host.press(Host.LEFT);
		assertEquals(0, canvas.helpIndex);
		assertEquals(pages, canvas.helpScroll);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(0, GameCanvas.menuState);
		assertNull(canvas.optionArrowLeft);
	}
}
