/*
 * Enters a fresh room and checks that key 48 (KEY_NUM0) does nothing before rage mode. It then
 * waits for bonusValue to go negative and presses 48 up to 20 times until the hero reaches state
 * 6. The effect must play, bonusValue must return to about 100, every monster must lose at least
 * 10 health, and a further press must not restart the skill.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 18: key 0, once rage mode is won and its timer has run out, strikes every monster. */
public class SpecialSkillTest {

	@Test
	public void keyZeroPlaysTheEffectAndStrikesAll() {
		GameCanvas canvas = Host.toRoom();
		Host.toNextRoom();
		BattleScreen hero = canvas.world;
		Host.press(48);
		assertNotEquals(6, hero.state);

		BattleScreen.rageMode = true;
		Host.waitFor("the timer to run out", () -> BattleScreen.bonusValue < 0);
		int[] health = new int[canvas.monsters.length];
		for (int i = 0; i < health.length; i++) {
			health[i] = canvas.monsters[i].health;
		}
		for (int i = 0; i < 20 && hero.state != 6; i++) {
			Host.press(48);
			Host.pause(50);
		}
		assertEquals(6, hero.state);
		Host.waitFor("the effect", () -> BattleScreen.effectPlaying);
		Host.waitFor("the effect to end", () -> hero.state != 6);
		assertEquals(100, BattleScreen.bonusValue, 10);
		for (int i = 0; i < health.length; i++) {
			assertTrue(canvas.monsters[i].health <= health[i] - 10);
		}
		Host.press(48);
		assertNotEquals(6, hero.state);
	}
}
