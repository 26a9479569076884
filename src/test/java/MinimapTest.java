import static org.junit.Assert.*;

import org.junit.Test;

/** Job 16: right soft in a room opens the minimap over it; right soft closes it. */
public class MinimapTest {

	@Test
	public void rightSoftOpensAndClosesTheMinimap() {
		GameCanvas canvas = Host.toRoom();
		Host.press(Host.RIGHT_SOFT);
		assertEquals(GameCanvas.MODE_MINIMAP, GameCanvas.nextState);
		assertEquals(GameCanvas.MODE_ROOM, GameCanvas.savedState);
		assertNotNull(canvas.stage.minimapFrame);
		assertNotNull(canvas.stage.minimapImage);
		int frame = GameCanvas.frame;
		Host.waitFor("the minimap drawn", () -> GameCanvas.frame > frame + 2);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(GameCanvas.MODE_ROOM, GameCanvas.nextState);
		assertEquals(-1, GameCanvas.savedState);
		assertNull(canvas.stage.minimapFrame);
	}
}
