/*
 * In stage 1's second room, sets the gauge one short of full and swings at the first monster until
 * its health drops below 0. The kill must then raise the hero to level 2 with its stats and an
 * emptied gauge, and lift sword 2's attack from 2 to 4.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: a kill adds charge; a full gauge raises level and stats and the sword's bonuses. */
public class LevelingTest {

	@Test
	public void killFillsTheGaugeAndLevelsUp() {
		GameCanvas canvas = Host.toRoom();
		Host.toNextRoom();
		BattleScreen hero = canvas.world;
		SwordData.swordUnlocked[2] = 1;
		SwordData.setSwordLevel(2, hero.level);
		assertEquals(2, SwordData.attackPower);
		BattleScreen.heroGauge = BattleScreen.heroGaugeMax - 1;
		Monster monster = canvas.monsters[0];
		monster.health = 0;
		for (int i = 0; i < 20 && monster.health >= 0; i++) {
			// Placed 20 pixels right of the hero, offset by the map scroll, before each of at most
			// 20 swings.
			monster.posX = hero.posX - StageMap.mapX + 20;
			monster.posY = hero.posY - StageMap.mapY;
			Host.press(Host.FIRE);
			Host.waitFor("the swing", () -> hero.state != 2);
		}
		Host.waitFor("the kill", () -> monster.dead == 1);
		assertEquals(2, hero.level);
		assertEquals(102, BattleScreen.heroMaxHp);
		assertEquals(0, BattleScreen.heroGauge);
		assertEquals(240, BattleScreen.heroGaugeMax);
		assertEquals(11, hero.attack);
		assertEquals(6, hero.defense);
		assertEquals(4, SwordData.attackPower);
	}
}
