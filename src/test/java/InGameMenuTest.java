/*
 * Goes from stage 1's first room into the in-game menu, then opens and closes it. It equips an
 * unlocked sword on page 1. On page 2 it changes options, which are stored in the option record,
 * reads help, and quits to the main menu through loading kind 3.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 17: the in-game menu's three pages: status, swords to equip, system; right soft leaves. */
public class InGameMenuTest {

	@Test
	public void pagesEquipOptionsHelpAndReturnToMenu() throws Exception {
		GameCanvas canvas = Host.toRoom();
		BattleScreen hero = canvas.world;
		Host.press(Host.LEFT_SOFT);
		assertEquals(GameCanvas.MODE_MENU, GameCanvas.nextState);
		assertEquals(0, hero.menuPage);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(GameCanvas.MODE_ROOM, GameCanvas.nextState);
		assertNull(hero.frameImage);

		// With sword 2 unlocked, fire on the first slot to the right keeps sword 0, and fire one
		// slot further equips sword 2 with attack 2.
		SwordData.swordUnlocked[2] = 1;
		Host.press(Host.LEFT_SOFT);
		Host.press(Host.RIGHT);
		assertEquals(1, hero.menuPage);
		Host.press(Host.FIRE);
		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		assertEquals(0, SwordData.currentSwordType);
		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		assertEquals(2, SwordData.currentSwordType);
		assertEquals(2, SwordData.attackPower);
		Host.press(Host.RIGHT_SOFT);
		Host.press(Host.RIGHT);
		assertEquals(2, hero.menuPage);

		Host.press(Host.FIRE);
		Host.press(Host.FIRE);
		assertEquals(2, hero.subMenu);
		// Left, down, left and right soft leave volume 0 with music on, and the option record then
		// holds exactly 1, 0.
		Host.press(Host.LEFT);
		Host.press(Host.DOWN);
		Host.press(Host.LEFT);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(1, hero.subMenu);
		assertEquals(0, GameCanvas.volume);
		assertEquals(1, MusicPlayer.musicOn);
		assertArrayEquals(new byte[] {1, 0}, Host.record("KyoGameOption"));
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		assertEquals(3, hero.subMenu);
		// Paging only starts once the help list reports ready; right then moves one page.
		Host.waitFor("the help text", () -> hero.listReady);
		Host.press(Host.RIGHT);
		assertEquals(1, hero.scrollOffset);
		Host.press(Host.RIGHT_SOFT);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		assertEquals(4, hero.subMenu);
		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		assertEquals(3, GameCanvas.loadingKind);
		Host.waitFor("the main menu", () -> GameCanvas.state == GameCanvas.STATE_MENU);
	}
}
