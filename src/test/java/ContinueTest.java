/*
 * Uses the continue entry twice. With no save, fire opens popup state 2 in mode 2, and a second
 * fire closes it. The test then saves in mode 1 from the second room of stage 1 and continues
 * again. That must come back through loading kind 4 to node 7, the same position and the saved HP.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: without a save a popup says so; with a mode 1 save, loading kind 4 resumes in the room. */
public class ContinueTest {

	@Test
	public void popupWithoutSaveThenResumeInsideTheSavedRoom() {
		GameCanvas canvas = Host.start();
		Host.toMenu(false);
		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		assertEquals(2, GameCanvas.menuState);
		assertEquals(2, GameCanvas.mode);
		Host.press(Host.FIRE);
		assertEquals(0, GameCanvas.menuState);

		Host.press(Host.LEFT);
		Host.toLevelSelect();
		Host.enterStage();
		Host.hold(Host.RIGHT, "the exit", () -> GameCanvas.nextState == GameCanvas.MODE_ROOM_CHANGE);
		Host.waitFor("the next room", () -> GameCanvas.nextState == GameCanvas.MODE_ROOM);
		int x = canvas.world.posX, y = canvas.world.posY;
		// An HP unlike a fresh hero's, so matching it after loading shows it came from the save.
		BattleScreen.heroHp = 42;
		canvas.saveGame((byte) 1);
		Host.roomToMenu();
		// Reset so that node 7 after loading can only come from the save.
		StageMap.selectedNode = 0;

		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		Host.waitFor("the saved room", () -> GameCanvas.state == GameCanvas.STATE_GAME);
		assertEquals(4, GameCanvas.loadingKind);
		assertEquals(GameCanvas.MODE_ROOM, GameCanvas.nextState);
		assertEquals(7, StageMap.selectedNode);
		assertEquals(x, canvas.world.posX);
		assertEquals(y, canvas.world.posY);
		assertEquals(42, BattleScreen.heroHp);
		assertNotNull(canvas.stage);
	}
}
