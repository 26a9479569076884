import static org.junit.Assert.*;

import org.junit.Test;

/** Job 13: a strike that takes HP below 0 shows the death screen; fire goes to level select. */
public class DeathTest {

	@Test
	public void strikeBelowZeroKillsAndFireReturnsToLevelSelect() {
		GameCanvas canvas = Host.toRoom();
		Host.toNextRoom();
		BattleScreen.heroHp = 0;
		Host.hold(Host.RIGHT, "a monster's guard area", () -> canvas.world.posX > 110);
		Host.waitFor("the death screen", () -> GameCanvas.state == GameCanvas.STATE_DEAD);
		assertTrue(BattleScreen.heroHp < 0);
		Host.press(Host.FIRE);
		assertEquals(2, GameCanvas.loadingKind);
		Host.waitFor("level select", () -> GameCanvas.state == GameCanvas.STATE_GAME);
		assertEquals(GameCanvas.MODE_STORY, GameCanvas.nextState);
		assertEquals(1, GameCanvas.subState);
		assertNull(canvas.stage);
		assertNull(canvas.monsters);
	}
}
