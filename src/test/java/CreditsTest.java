import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: the credits text scrolls; right soft goes back to the menu. */
public class CreditsTest {

	@Test
	public void creditsScrollThenRightSoftGoesBack() {
		GameCanvas canvas = Host.start();
		Host.toMenu(false);
		Host.press(Host.LEFT);
		Host.press(Host.LEFT);
		Host.press(Host.FIRE);
		assertEquals(6, GameCanvas.menuState);
		Host.waitFor("the text to scroll", () -> canvas.scrollTimer > 20);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(0, GameCanvas.menuState);
		assertEquals(0, canvas.scrollTimer);
	}
}
