/*
 * Calls Monster directly with scripted rolls to fix its numbers. These cover the level rolled per
 * stage and the stats it sets, the boss's fixed level, and how cooldown, rolls and strike type
 * shape a hit. They also cover when death pays charge, how the boss lines up with the hero on a
 * scrolled map, and how a monster's swing hurts the hero.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Monsters: levels for stages and the boss, being struck, dying, and striking the hero. */
public class MonsterRulesTest {

	@Test
	public void rollLevelAndApplyLevelFollowTheStage() {
		Host.start();
		// Roll 0 at stage 2 gives level 11 with 155 HP, charge reward 110, attack 36, defense 26
		// and dodge 5. Roll 3 at stage 0 gives level 4.
		GraphicsUtil.random = Host.script(0);
		Monster monster = new Monster(0, 150, 200);
		monster.rollLevel(2);
		assertEquals(11, monster.level);
		assertEquals(155, monster.maxHealth);
		assertEquals(155, monster.health);
		assertEquals(110, monster.chargeReward);
		assertEquals(36, monster.attack);
		assertEquals(26, monster.defense);
		assertEquals(5, monster.dodgeChance);
		GraphicsUtil.random = Host.script(3);
		monster.rollLevel(0);
		assertEquals(4, monster.level);
		Monster boss = new Monster(1, 415, 220);
		// applyLevel(0) on type 1 gives level 5, 500 HP, reward 100, attack 20, defense 5 and crit
		// 2.
		boss.applyLevel(0);
		assertEquals(5, boss.level);
		assertEquals(500, boss.health);
		assertEquals(100, boss.chargeReward);
		assertEquals(20, boss.attack);
		assertEquals(5, boss.defense);
		assertEquals(2, boss.critChance);
	}

	@Test
	public void strikeCooldownDodgeCritAndKill() {
		Host.start();
		BattleScreen hero = new BattleScreen();
		Monster monster = new Monster(0, 150, 200);
		GraphicsUtil.random = Host.script(0);
		monster.rollLevel(2);
		// A fresh monster takes nothing from this strike. After cooldown is set to -1, a strike
		// with roll 0 still leaves 155.
		monster.tryStrike(0, 1, 30, 0, 0);
		assertEquals(155, monster.health);
		assertEquals(0, monster.panelTimer);

		monster.cooldown = -1;
		monster.tryStrike(0, 1, 30, 0, 0);
		assertEquals(0, monster.missTimer);
		assertEquals(155, monster.health);

		// Rolls 99 then 0 turn this strike into 36 damage, HP 155 to 119, with cooldown 4, dash
		// speed 8, facing 2 and the hurt state. A strike while hurt is ignored.
		GraphicsUtil.random = Host.script(99, 0);
		monster.tryStrike(0, 3, 30, 10, 0);
		assertEquals(36, monster.hitDamage);
		assertEquals(119, monster.health);
		assertEquals(0, monster.critLabelTimer);
		assertEquals(4, monster.cooldown);
		assertEquals(8, monster.dashSpeed);
		assertEquals(2, monster.facing);
		assertEquals(monster.stateHurt, monster.state);
		monster.tryStrike(0, 1, 30, 0, 0);
		assertEquals(119, monster.health);

		GraphicsUtil.random = Host.script(99);
		monster.cooldown = -1;
		monster.state = monster.stateWalk;
		// Type 2 with attack 3 deals 1, leaving 118, and turns the monster to facing 0.
		monster.tryStrike(2, 1, 3, 0, 0);
		assertEquals(1, monster.hitDamage);
		assertEquals(0, monster.facing);

		// 200 from 118 leaves -82 and cooldown -1. dead becomes 1 only after three updates, and
		// then the hero's gauge holds the 110 reward.
		monster.tryStrike(0, 4, 200, 0, 0);
		assertEquals(200, monster.hitDamage);
		assertEquals(-82, monster.health);
		assertEquals(-1, monster.cooldown);
		BattleScreen.heroGaugeMax = 1000;
		for (int tick = 0; tick < 3; tick++) {
			assertEquals(0, monster.dead);
			monster.update(hero);
		}
		assertEquals(1, monster.dead);
		assertEquals(110, BattleScreen.heroGauge);

		// A strike that leaves exactly 0 HP is not a kill: after three updates health is 0 and
		// dead is still 0.
		Monster standing = new Monster(0, 150, 200);
		standing.health = 5;
		standing.tryStrike(0, 4, 5, 0, 0);
		for (int tick = 0; tick < 3; tick++) {
			standing.update(hero);
		}
		assertEquals(0, standing.health);
		assertEquals(0, standing.dead);
	}

	@Test
	public void theBossLinesUpWithTheHeroOnAScrolledMap() {
		Host.start();
		// With the map scrolled by -20, the boss at y 240 moves until alignToPlayerB returns 1
		// within ten ticks, stopping at 220, the hero's 200 minus the scroll.
		StageMap.currentStage = 0;
		Monster boss = GameCanvas.createBoss()[0];
		BattleScreen hero = new BattleScreen();
		hero.setPosition(120, 200, 0);
		StageMap.mapY = -20;
		boss.posY = 240;
		int aligned = 0;
		for (int tick = 0; tick < 10 && aligned == 0; tick++) {
			aligned = boss.alignToPlayerB(hero);
		}
		assertEquals(1, aligned);
		assertEquals(220, boss.posY);
		StageMap.mapY = 0;
	}

	@Test
	public void aSwingThatReachesTheHeroStrikesHim() {
		Host.start();
		// The map statics are set so the positions below lie on an unscrolled 480-wide map.
		StageMap.mapX = 0;
		StageMap.mapY = 0;
		StageMap.mapWidth = 480;
		BattleScreen hero = new BattleScreen();
		hero.setPosition(120, 200, 0);
		Monster monster = new Monster(0, 100, 200);
		GraphicsUtil.random = Host.script(99, 0);
		monster.rollLevel(0);
		// The first update after startAttack leaves HP at 100. The second lands the swing for
		// twice attack minus defense, in state 5.
		monster.startAttack();
		monster.update(hero);
		assertEquals(100, BattleScreen.heroHp);
		monster.update(hero);
		assertEquals(5, hero.state);
		assertEquals((monster.attack - hero.defense) * 2, hero.damage);
		assertEquals(100 - hero.damage, BattleScreen.heroHp);
	}
}
