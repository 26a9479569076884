import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9: the story text of the highest stage scrolls up; # skips to level select. */
public class StoryTest {

	@Test
	public void storyScrollsAndPoundSkipsToLevelSelect() {
		GameCanvas canvas = Host.start();
		Host.toMenu(false);
		Host.press(Host.FIRE);
		Host.waitFor("the story to scroll", () -> GameCanvas.state == GameCanvas.STATE_GAME && canvas.scrollOffset > 5);
		assertEquals(0, GameCanvas.subState);
		Host.press(35);
		assertEquals(1, GameCanvas.subState);
		assertEquals(0, canvas.scrollOffset);
	}
}
