/*
 * With a record added to the KyoGame store, new game first opens popup state 1 in mode 3, and fire
 * closes it. Progress is then set by hand, and choosing the popup's second entry must start the
 * story and wipe it all. Highest stage goes to 0, stage 0's node opens, other nodes clear and
 * sword 0 returns, with a new world built.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3, with a save: the popup asks first; no keeps the menu, yes resets progress. */
public class NewGameOverSaveTest {

	@Test
	public void popupAsksAndYesResetsProgress() throws Exception {
		GameCanvas canvas = Host.start();
		Host.addSave();
		Host.toMenu(false);
		Host.press(Host.LEFT);
		Host.press(Host.FIRE);
		assertEquals(1, GameCanvas.menuState);
		assertEquals(3, GameCanvas.mode);
		Host.press(Host.FIRE);
		assertEquals(0, GameCanvas.menuState);

		// Each field the reset should clear is given a nonzero value first.
		StageMap.highestStage = 3;
		StageMap.defaultNodeStates[2][0] = 1;
		StageMap.defaultNodeStates[1][1] = 3;
		SwordData.swordUnlocked[2] = 1;
		SwordData.currentSwordType = 2;
		Host.press(Host.FIRE);
		// Moves the popup cursor to entry 1, which confirms.
		Host.press(Host.RIGHT);
		assertEquals(1, canvas.cursor.selectedIndex);
		Host.press(Host.FIRE);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.state);
		assertEquals(GameCanvas.MODE_STORY, GameCanvas.nextState);
		assertEquals(0, StageMap.highestStage);
		assertEquals(1, StageMap.defaultNodeStates[0][0]);
		assertEquals(0, StageMap.defaultNodeStates[2][0]);
		assertEquals(0, StageMap.defaultNodeStates[1][1]);
		assertEquals(0, SwordData.swordUnlocked[2]);
		assertEquals(0, SwordData.currentSwordType);
		assertNotNull(canvas.world);
	}
}
