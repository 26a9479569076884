/*
 * Drives the options screen with Host key presses and checks three things: music and volume change
 * static fields, volume 2 runs at least twice as many frames as volume 0 in the same wall time,
 * and leaving with the right soft key writes a two-byte "KyoGameOption" record of {music, volume}
 * that loadOptions reads back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: music and volume change in the options, set the frame delay and are stored on leaving. */
public class OptionsTest {

	/**
	 * Counts the GameCanvas frames that pass during a real pause of ms milliseconds, which
	 * measures the current frame delay.
	 */
	static int framesIn(long ms) {
		int first = GameCanvas.frame;
		Host.pause(ms);
		return GameCanvas.frame - first;
	}

	@Test
	public void musicAndVolumeChangeTheSpeedAndAreStored() throws Exception {
		GameCanvas canvas = Host.start(false);
		Host.toMenu(false);
		assertEquals(0, MusicPlayer.musicOn);
		// Four presses of right and then fire reach menu state 5, the options screen.
		for (int i = 0; i < 4; i++) {
			Host.press(Host.RIGHT);
		}
		Host.press(Host.FIRE);
		assertEquals(5, GameCanvas.menuState);
		Host.press(Host.RIGHT);
		assertEquals(1, MusicPlayer.musicOn);
		Host.press(Host.DOWN);
		assertEquals(1, canvas.optionSel);
		// Starting from volume 1, left gives 0 and then wraps to 2, and right goes from 2 to 0 and
		// then to 1.
		Host.press(Host.LEFT);
		assertEquals(0, GameCanvas.volume);
		int slow = framesIn(900);
		Host.press(Host.LEFT);
		assertEquals(2, GameCanvas.volume);
		int quick = framesIn(900);
		assertTrue(slow + " frames at volume 0, " + quick + " at 2", quick >= 2 * slow);
		Host.press(Host.RIGHT);
		assertEquals(0, GameCanvas.volume);
		Host.press(Host.RIGHT);
		assertEquals(1, GameCanvas.volume);

		Host.press(Host.RIGHT_SOFT);
		assertEquals(0, GameCanvas.menuState);
		assertArrayEquals(new byte[] {1, 1}, Host.record("KyoGameOption"));
		Host.press(Host.FIRE);
		Host.press(Host.UP);
		Host.press(Host.RIGHT);
		Host.press(Host.UP);
		Host.press(Host.RIGHT);
		Host.press(Host.RIGHT_SOFT);
		assertArrayEquals(new byte[] {0, 2}, Host.record("KyoGameOption"));
		// Overwriting both statics before loadOptions shows that the values come from the stored
		// record {0, 2}.
		MusicPlayer.musicOn = 1;
		GameCanvas.volume = 0;
		canvas.loadOptions();
		assertEquals(0, MusicPlayer.musicOn);
		assertEquals(2, GameCanvas.volume);
	}
}
