import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 9, text 10: # does not skip it; it ends on "to be continued", fire goes to the menu, and a
 * new game over that save starts its story from the top.
 */
public class StoryEndTest {

	@Test
	public void lastTextPlaysOutIsSavedAndReturnsToTheMenu() throws Exception {
		GameCanvas canvas = Host.start();
		canvas.world = new BattleScreen();
		StageMap.highestStage = 10;
		canvas.saveGame((byte) 0);
		Host.toMenu(false);
		Host.press(Host.FIRE);
		Host.waitFor("story text 10", () -> GameCanvas.state == GameCanvas.STATE_GAME && canvas.scrollOffset > 5);
		Host.press(35);
		assertEquals(0, GameCanvas.subState);
		Host.waitFor("to be continued", () -> GameCanvas.state == GameCanvas.STATE_UNFINISHED);
		assertEquals(11, StageMap.highestStage);
		assertEquals(11, Host.record("KyoGame")[1]);
		Host.press(Host.FIRE);
		Host.waitFor("the main menu", () -> GameCanvas.state == GameCanvas.STATE_MENU);

		assertEquals(0, canvas.menuIndex);
		Host.press(Host.FIRE);
		assertEquals(1, GameCanvas.menuState);
		assertEquals(0, canvas.scrollOffset);
		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		Host.waitFor("the opening story", () -> GameCanvas.state == GameCanvas.STATE_GAME);
		assertEquals(0, GameCanvas.subState);
		assertEquals(0, StageMap.highestStage);
	}
}
