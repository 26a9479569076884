import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9, text 10: # does not skip it; it ends on "to be continued", and fire goes to the menu. */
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
	}
}
