import static org.junit.Assert.*;

import org.junit.Test;

/** Job 20: with music on, the title, road and boss tracks follow the screens. */
public class MusicTest {

	@Test
	public void tracksFollowTheScreens() {
		Host.start();
		Host.toMenu(true);
		assertEquals(0, MusicPlayer.currentTrack);
		Host.toLevelSelect();
		Host.enterStage();
		assertEquals(1, MusicPlayer.currentTrack);
		Host.toCentreOf(1);
		Host.toBossFight();
		assertEquals(2, MusicPlayer.currentTrack);
	}
}
