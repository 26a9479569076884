/*
 * In level select, left from stage 0 wraps to 9, and key 54 moves like right. Fire on a locked
 * stage stays on the story screen. Once stage 1 is opened, fire loads it through loading kind 0 at
 * node 3, with the hero at x 175 and the map at x -240.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: left and right go over ten stages; fire enters an open stage only. */
public class LevelSelectTest {

	@Test
	public void cursorWrapsLockedStaysAndOpenStageLoads() {
		GameCanvas canvas = Host.start();
		Host.toMenu(false);
		Host.toLevelSelect();
		Host.press(Host.LEFT);
		assertEquals(9, canvas.selectedLevel);
		Host.press(Host.RIGHT);
		// 54 is MIDP's KEY_NUM6 code.
		Host.press(54);
		assertEquals(1, canvas.selectedLevel);
		Host.press(Host.FIRE);
		// A fixed pause, since a refused fire changes nothing that could be waited on.
		Host.pause(200);
		assertEquals(GameCanvas.MODE_STORY, GameCanvas.nextState);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.state);

		StageMap.defaultNodeStates[1][0] = 1;
		Host.press(Host.FIRE);
		assertEquals(0, GameCanvas.loadingKind);
		Host.waitFor("the room", () -> GameCanvas.state == GameCanvas.STATE_GAME);
		assertEquals(GameCanvas.MODE_ROOM, GameCanvas.nextState);
		assertEquals(1, StageMap.currentStage);
		assertEquals(3, StageMap.selectedNode);
		assertEquals(175, canvas.world.posX);
		assertEquals(-240, StageMap.mapX);
	}
}
