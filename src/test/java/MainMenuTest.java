/*
 * Right and left move the main menu index modulo 7, and keys 52 and 53 act as left and fire. Fire
 * opens the entry shown: index 5 opens state 6 and index 2 opens state 3, which loads the option
 * arrows.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: left and right cycle the seven entries; fire opens the one shown. */
public class MainMenuTest {

	@Test
	public void entriesCycleAndFireOpensTheShownOne() {
		GameCanvas canvas = Host.start();
		Host.toMenu(false);
		for (int i = 1; i <= 7; i++) {
			Host.press(Host.RIGHT);
			assertEquals(i % 7, canvas.menuIndex);
		}
		Host.press(Host.LEFT);
		assertEquals(6, canvas.menuIndex);
		Host.press(52);
		assertEquals(5, canvas.menuIndex);
		Host.press(Host.FIRE);
		assertEquals(6, GameCanvas.menuState);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(0, GameCanvas.menuState);
		Host.press(Host.LEFT);
		Host.press(Host.LEFT);
		Host.press(Host.LEFT);
		Host.press(53);
		assertEquals(3, GameCanvas.menuState);
		assertNotNull(canvas.optionArrowLeft);
	}
}
