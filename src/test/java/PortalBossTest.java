/*
 * Walks to the portal of node 1, answers the mode-0 popup and waits through loading kind 1 and the
 * slide back into the boss fight. It then sets every monster to 1 health with rage mode on, fixes
 * the random roll at 99 and presses key 48 (KEY_NUM0) once bonusValue is negative. The appraisal
 * must unlock the next stage and a sword, and the following fire must save in mode 0 and go to the
 * story.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 15: the portal leads to the boss room; after the fight, the appraisal's reward and unlock. */
public class PortalBossTest {

	@Test
	public void portalBossFightAppraisalAndReward() throws Exception {
		GameCanvas canvas = Host.toRoom();
		assertEquals(4, Host.toCentreOf(1));
		Host.press(Host.FIRE);
		assertEquals(GameCanvas.MODE_POPUP, GameCanvas.nextState);
		assertEquals(0, GameCanvas.mode);
		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		assertEquals(1, GameCanvas.loadingKind);
		Host.waitFor("the slide back", () -> GameCanvas.nextState == GameCanvas.MODE_BOSS && GameCanvas.phase == 1);
		Host.waitFor("the boss fight", () -> GameCanvas.phase == 2);
		assertEquals(0, GameCanvas.slideOffset);
		assertEquals(1, canvas.monsters[0].kind);
		assertEquals(500, canvas.monsters[0].maxHealth);

		BattleScreen.rageMode = true;
		for (int i = 0; i < canvas.monsters.length; i++) {
			canvas.monsters[i].health = 1;
		}
		Host.waitFor("the skill to be ready", () -> BattleScreen.bonusValue < 0);
		// Host.script(99) fixes the next roll, so randomRoll is known in advance.
		GraphicsUtil.random = Host.script(99);
		Host.press(48);
		Host.waitFor("the appraisal", () -> GameCanvas.phase == 3 && canvas.appraised);
		assertEquals(99, canvas.randomRoll);
		assertTrue(canvas.newUnlocked);
		assertTrue(canvas.unlockShown);
		assertEquals(1, StageMap.highestStage);
		assertTrue(StageMap.defaultNodeStates[0][1] > 0);
		Host.press(Host.FIRE);
		assertEquals(1, SwordData.swordUnlocked[1]);
		assertEquals(1, StageMap.defaultNodeStates[1][0]);
		assertEquals(GameCanvas.MODE_STORY, GameCanvas.nextState);
		assertEquals(0, GameCanvas.subState);
		assertNull(canvas.stage);
		byte[] saved = Host.record("KyoGame");
		assertEquals(0, saved[0]);
		assertEquals(1, saved[1]);
		assertEquals(1, saved[9 + 2]);
	}
}
