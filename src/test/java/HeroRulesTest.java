/*
 * Calls BattleScreen and SwordData directly, with no keys, to fix the hero's numbers. It covers
 * how charge fills the gauge and steps the level, what each level step grants, and how sword type
 * and level set the bonuses and cut HP to the cap. It also covers how a strike is avoided or
 * reduced, how it knocks the hero back, and when it ends in death. Rolls come from Host.script, so
 * each outcome is fixed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The hero's rules: charge and levels, sword bonuses and the HP cap, damage and knockback. */
public class HeroRulesTest {

	@Test
	public void chargeFillsTheGaugeAndEachLevelSteps() {
		Host.start();
		BattleScreen hero = new BattleScreen();
		SwordData.setSwordLevel(0, 1);
		// With sword 0 at level 1, 99 charge keeps level 1. One more reaches level 2, empties the
		// gauge, raises its maximum to 240 and sets HP to 102.
		hero.addCharge(99);
		assertEquals(1, hero.level);
		hero.addCharge(1);
		assertEquals(2, hero.level);
		assertEquals(0, BattleScreen.heroGauge);
		assertEquals(240, BattleScreen.heroGaugeMax);
		assertEquals(102, BattleScreen.heroHp);

		SwordData.setSwordLevel(1, 2);
		// At sword 1, level 2, adding 20 charge puts 40 in the gauge, twice the amount given.
		hero.addCharge(20);
		assertEquals(40, BattleScreen.heroGauge);

		// advanceLevel from level 4 gives max HP 152, attack 21, defense 11 and gauge maximum 750,
		// and clears the level-up timer. From level 9 it gives dodge, crit and luck 2 and attack
		// 31.
		hero.level = 4;
		hero.advanceLevel();
		assertEquals(152, BattleScreen.heroMaxHp);
		assertEquals(21, hero.attack);
		assertEquals(11, hero.defense);
		assertEquals(750, BattleScreen.heroGaugeMax);
		assertEquals(0, hero.levelUpTimer);
		hero.level = 9;
		hero.advanceLevel();
		assertEquals(2, hero.dodge);
		assertEquals(2, hero.crit);
		assertEquals(2, hero.luck);
		assertEquals(31, hero.attack);

		// At level 50 even a huge charge keeps level 50 and leaves the gauge at 40.
		hero.level = 50;
		hero.addCharge(1000000);
		assertEquals(50, hero.level);
		assertEquals(40, BattleScreen.heroGauge);
	}

	@Test
	public void swordBonusesFollowTypeAndLevelAndCapHp() {
		Host.start();
		// Sword 3 at level 5 gives an HP bonus of 50, yet HP 150 is cut to 100, the max HP set
		// here.
		BattleScreen.heroMaxHp = 100;
		BattleScreen.heroHp = 150;
		SwordData.setSwordLevel(3, 5);
		assertEquals(50, SwordData.hpBonus);
		assertEquals(100, BattleScreen.heroHp);
		SwordData.setSwordLevel(8, 5);
		assertEquals(0, SwordData.hpBonus);
		assertEquals(2, SwordData.luckBonus);
		// Sword 9 at level 4 sets attack 8 and every bonus together. Sword 12 keeps attack 8 and
		// again cuts HP 120 to 100.
		SwordData.setSwordLevel(9, 4);
		assertEquals(8, SwordData.attackPower);
		assertEquals(1, SwordData.expBonus);
		assertEquals(4, SwordData.critBonus);
		assertEquals(4, SwordData.dodgeBonus);
		assertEquals(4, SwordData.luckBonus);
		assertEquals(24, SwordData.speedBonus);
		assertEquals(2, SwordData.cooldownDivisor);
		assertEquals(40, SwordData.hpBonus);
		BattleScreen.heroHp = 120;
		SwordData.setSwordLevel(12, 4);
		assertEquals(12, SwordData.currentSwordType);
		assertEquals(8, SwordData.attackPower);
		assertEquals(100, BattleScreen.heroHp);
		// Back to sword 0, since the statics are shared with this class's other tests.
		SwordData.setSwordLevel(0, 4);
	}

	@Test
	public void damageDodgeKnockbackAndDeath() {
		Host.start();
		BattleScreen hero = new BattleScreen();
		hero.setPosition(100, 220, 0);
		StageMap.mapX = 0;
		GameCanvas.damageTaken = 0;
		// With roll 0 the strike leaves HP at 100 and dodgeTimer at 0.
		GraphicsUtil.random = Host.script(0);
		hero.takeDamage(0, 12, 0);
		assertEquals(0, hero.dodgeTimer);
		assertEquals(100, BattleScreen.heroHp);

		GraphicsUtil.random = Host.script(99);
		// With roll 99, attack 12 and last argument 1 deal 14. That leaves 86 HP, adds 14 to
		// damageTaken, and puts the hero in state 5, mode 2. A further strike while in state 5
		// changes nothing.
		hero.takeDamage(0, 12, 1);
		assertEquals(14, hero.damage);
		assertEquals(86, BattleScreen.heroHp);
		assertEquals(14, GameCanvas.damageTaken);
		assertEquals(0, hero.critLabelTimer);
		assertEquals(5, hero.state);
		assertEquals(2, hero.mode);
		hero.takeDamage(0, 50, 0);
		assertEquals(86, BattleScreen.heroHp);

		// Knockback moves the hero 5 pixels right on each of three updates, from 100 to 105, 110
		// and 115, and then returns it to state 0.
		for (int tick = 0; tick < 3; tick++) {
			assertEquals(5, hero.state);
			hero.update(null, null, null, 0);
			assertEquals(105 + 5 * tick, hero.posX);
		}
		assertEquals(0, hero.state);
		// Type 2 with attack 3 deals only 1, sets mode 0 and hitCombo 2, and the next update moves
		// just 2 pixels. Three more strikes bring hitCombo back to 0.
		hero.takeDamage(2, 3, 0);
		assertEquals(1, hero.damage);
		assertEquals(0, hero.mode);
		assertEquals(2, hero.hitCombo);
		hero.update(null, null, null, 0);
		assertEquals(107, hero.posX);
		for (int hit = 3; hit <= 5; hit++) {
			hero.state = 0;
			hero.takeDamage(0, 3, 0);
		}
		assertEquals(0, hero.hitCombo);

		// From 3 HP an 8-point strike stops at 0, and three updates later the game is still on the
		// title. Only a second strike at 0 HP leads to STATE_DEAD, with the hero left in state 5.
		hero.state = 0;
		BattleScreen.heroHp = 3;
		hero.takeDamage(0, 8, 0);
		assertEquals(0, BattleScreen.heroHp);
		for (int tick = 0; tick < 3; tick++) {
			hero.update(null, null, null, 0);
		}
		assertEquals(0, hero.state);
		assertEquals(GameCanvas.STATE_TITLE, GameCanvas.state);
		hero.takeDamage(0, 8, 0);
		for (int tick = 0; tick < 3; tick++) {
			hero.update(null, null, null, 0);
		}
		assertEquals(GameCanvas.STATE_DEAD, GameCanvas.state);
		assertEquals(5, hero.state);
		// Put back because the game state is shared with this class's other tests.
		GameCanvas.state = GameCanvas.STATE_TITLE;
	}
}
