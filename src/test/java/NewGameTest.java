import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: without a save, a new game loads (kind 5) into the story with a fresh hero. */
public class NewGameTest {

	@Test
	public void withoutSaveLoadsStraightIntoTheStory() {
		GameCanvas canvas = Host.start();
		Host.toMenu(false);
		assertNull(canvas.world);
		Host.press(Host.FIRE);
		assertEquals(5, GameCanvas.loadingKind);
		Host.waitFor("the story", () -> GameCanvas.state == GameCanvas.STATE_GAME);
		assertEquals(GameCanvas.MODE_STORY, GameCanvas.nextState);
		assertEquals(0, GameCanvas.subState);
		assertEquals(1, canvas.world.level);
		assertNotNull(canvas.skipImage);
	}
}
