/*
 * Saves with saveGame in mode 0 and in mode 1, overwrites the statics that were written, then
 * calls loadGame and asserts that each value came back. Mode 0 covers progress, hero stats, rage
 * mode and sword unlocks. Mode 1 also restores the live room's node table, selected node, map
 * offset, hero position and the save and damage counters.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The "KyoGame" record: what saveGame writes in modes 0 and 1, loadGame reads back. */
public class SaveRecordTest {

	@Test
	public void modeZeroRoundTripsProgressHeroAndSwords() {
		GameCanvas canvas = Host.start();
		BattleScreen hero = canvas.world = new BattleScreen();
		StageMap.highestStage = 5;
		StageMap.currentStage = 4;
		StageMap.defaultNodeStates[4][1] = 2;
		hero.level = 7;
		hero.attack = 17;
		hero.luck = 4;
		// A negative HP and a gauge of 70000, above 65535, check that the record keeps the sign
		// and values wider than 16 bits.
		BattleScreen.heroHp = -3;
		BattleScreen.heroMaxHp = 130;
		BattleScreen.heroGaugeMax = 70000;
		BattleScreen.rageMode = true;
		SwordData.swordUnlocked[3] = 1;
		SwordData.setSwordLevel(3, 7);
		canvas.saveGame((byte) 0);

		StageMap.highestStage = 0;
		StageMap.defaultNodeStates[4][1] = 0;
		BattleScreen.rageMode = false;
		// Resetting the current sword shows that loadGame restores sword type 3 together with its
		// hpBonus of 70.
		SwordData.setSwordLevel(0, 1);
		SwordData.swordUnlocked[3] = 0;
		canvas.loadGame();
		// loadGame builds a new BattleScreen instead of filling the old one.
		assertNotSame(hero, canvas.world);
		assertEquals(0, GameCanvas.saveMode);
		assertEquals(5, StageMap.highestStage);
		assertEquals(4, StageMap.currentStage);
		assertEquals(2, StageMap.defaultNodeStates[4][1]);
		assertEquals(7, canvas.world.level);
		assertEquals(17, canvas.world.attack);
		assertEquals(4, canvas.world.luck);
		assertEquals(-3, BattleScreen.heroHp);
		assertEquals(130, BattleScreen.heroMaxHp);
		assertEquals(70000, BattleScreen.heroGaugeMax);
		assertTrue(BattleScreen.rageMode);
		assertEquals(1, SwordData.swordUnlocked[3]);
		assertEquals(3, SwordData.currentSwordType);
		assertEquals(70, SwordData.hpBonus);
	}

	@Test
	public void modeOneRoundTripsTheLiveRoom() {
		GameCanvas canvas = Host.start();
		canvas.world = new BattleScreen();
		canvas.stage = new StageMap();
		// enterStage(3) gives stage index 2 and a 16-node table, which the asserts after loading
		// expect.
		canvas.stage.nodeStates = canvas.stage.enterStage(3);
		StageMap.selectedNode = 9;
		StageMap.mapX = -100;
		canvas.stage.nodeStates[9][6] = 1;
		canvas.stage.nodeStates[2][5] = 3;
		canvas.world.setPosition(150, 201, 2);
		GameCanvas.saveCount = 2;
		GameCanvas.damageTaken = 40;
		canvas.saveGame((byte) 1);

		StageMap.currentStage = 0;
		StageMap.selectedNode = 0;
		StageMap.mapX = 0;
		GameCanvas.saveCount = 0;
		GameCanvas.damageTaken = 0;
		canvas.loadGame();
		assertEquals(1, GameCanvas.saveMode);
		assertEquals(2, StageMap.currentStage);
		assertEquals(9, StageMap.selectedNode);
		assertEquals(-100, StageMap.mapX);
		assertEquals(1, canvas.stage.nodeStates[9][6]);
		assertEquals(3, canvas.stage.nodeStates[2][5]);
		assertEquals(16, canvas.stage.nodeStates.length);
		assertEquals(150, canvas.world.posX);
		assertEquals(201, canvas.world.posY);
		assertEquals(2, canvas.world.mode);
		assertEquals(2, GameCanvas.saveCount);
		assertEquals(40, GameCanvas.damageTaken);
	}
}
