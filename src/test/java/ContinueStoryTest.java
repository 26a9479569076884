/*
 * Saves in mode 0 at highest stage 2, then continues from the main menu and expects the story
 * screen at sub-state 0 with that stage restored and a background loaded.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4, save mode 0: continue resumes at the story of the highest stage. */
public class ContinueStoryTest {

	@Test
	public void modeZeroSaveResumesAtTheStory() {
		GameCanvas canvas = Host.start();
		canvas.world = new BattleScreen();
		StageMap.highestStage = 2;
		canvas.saveGame((byte) 0);
		// Cleared after saving, so the later 2 can only come from the loaded save.
		StageMap.highestStage = 0;
		Host.toMenu(false);
		assertEquals(1, canvas.menuIndex);
		Host.press(Host.FIRE);
		Host.waitFor("the story", () -> GameCanvas.state == GameCanvas.STATE_GAME);
		assertEquals(GameCanvas.MODE_STORY, GameCanvas.nextState);
		assertEquals(0, GameCanvas.subState);
		assertEquals(2, StageMap.highestStage);
		assertNotNull(canvas.bgImage);
	}
}
