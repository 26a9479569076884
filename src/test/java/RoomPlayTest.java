/*
 * Holds direction keys until the map scrolls and the hero turns and steps, then sets sleeping to
 * false and presses key 53 (KEY_NUM5) at attack stages 2 to 4 until the combo ends at state 0.
 * Walking right must pass through MODE_ROOM_CHANGE with savedState 1 into node 7, which holds
 * three to five monsters, and standing past x 110 must let one of them strike.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: walking and scrolling, the three-stage combo, the exit wipe and monsters that strike. */
public class RoomPlayTest {

	@Test
	public void walkAttackLeaveAndGetStruck() {
		GameCanvas canvas = Host.toRoom();
		BattleScreen hero = canvas.world;
		assertNull(canvas.monsters);
		Host.hold(Host.RIGHT, "the map to scroll", () -> StageMap.mapX < 0);
		assertEquals(0, hero.mode);
		Host.hold(Host.LEFT, "the map to scroll back", () -> StageMap.mapX == 0 && hero.posX < 100);
		assertEquals(2, hero.mode);
		Host.hold(Host.UP, "a step up", () -> hero.posY < 200);
		// Key 56 is KEY_NUM8, used here as down.
		Host.hold(56, "a step down", () -> hero.posY > 220);

		GameCanvas.sleeping = false;
		Host.press(Host.FIRE);
		for (int stage = 2; stage <= 4; stage++) {
			final int s = stage;
			Host.waitFor("attack stage " + s, () -> hero.state == s);
			Host.press(53);
		}
		Host.waitFor("the end of the combo", () -> hero.state == 0);
		GameCanvas.sleeping = true;

		Host.hold(Host.RIGHT, "the exit", () -> GameCanvas.nextState == GameCanvas.MODE_ROOM_CHANGE);
		assertEquals(1, GameCanvas.savedState);
		Host.waitFor("the next room", () -> GameCanvas.nextState == GameCanvas.MODE_ROOM);
		assertEquals(7, StageMap.selectedNode);
		assertEquals(-1, GameCanvas.savedState);
		assertTrue(canvas.monsters.length >= 3 && canvas.monsters.length <= 5);
		int hp = BattleScreen.heroHp;
		Host.hold(Host.RIGHT, "a monster's guard area", () -> hero.posX > 110);
		Host.waitFor("a monster's strike", () -> BattleScreen.heroHp < hp);
		assertTrue(hero.hitTimer < 100);
	}
}
