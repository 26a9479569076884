/*
 * Walks to node 4's crystal and answers yes in the mode-1 popup with HP at 10. It checks the
 * refill to 100, one save and a mode-1 "KyoGame" record, then waits for the crystal's node state
 * to become 3, after which fire no longer opens the popup.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 14: fire at the crystal of a cleared room; yes refills HP, saves in mode 1, breaks it. */
public class SaveCrystalTest {

	@Test
	public void yesAtTheCrystalRefillsSavesAndBreaksIt() throws Exception {
		GameCanvas canvas = Host.toRoom();
		assertEquals(5, Host.toCentreOf(4));
		Host.press(Host.FIRE);
		assertEquals(GameCanvas.MODE_POPUP, GameCanvas.nextState);
		assertEquals(1, GameCanvas.mode);
		Host.press(Host.RIGHT);
		BattleScreen.heroHp = 10;
		Host.press(Host.FIRE);
		assertEquals(GameCanvas.MODE_ROOM, GameCanvas.nextState);
		assertEquals(100, BattleScreen.heroHp);
		assertEquals(1, GameCanvas.saveCount);
		byte[] saved = Host.record("KyoGame");
		assertEquals(1, saved[0]);
		assertEquals(4, saved[29]);
		assertEquals(3, saved[29 + 12 + 4 * 9 + 5]);
		Host.waitFor("the crystal to break", () -> canvas.stage.nodeStates[4][5] == 3);
		Host.press(Host.FIRE);
		assertEquals(GameCanvas.MODE_ROOM, GameCanvas.nextState);
	}
}
