import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {

	public static int currentTrack;
	public static byte musicOn = 0; 
	public static boolean stopped = false;

	static Player player;
	static String[] trackNames = {"title","road","boss"};

	public static void loadTrack(int trackNo) {

		String soundPath;
		String soundType;

		// trackNo must index trackNames (0..2), or this throws.
		soundPath = "/sound/" + trackNames[trackNo] + ".mid";
		soundType = "audio/midi";
		currentTrack = trackNo;
		player = null;
		try {
			// On failure player stays null. startPlayback then fails inside its catch-all, so
			// nothing plays.
			player = Manager.createPlayer(FinalEmblem_MIDlet.instance.getClass().getResourceAsStream(soundPath), soundType);
		} catch (MediaException e) {
		} catch (IOException e) {
		}
	}

	public static void stopPlayback() {

		try {
			if (player != null) {
				player.stop();
				player.deallocate(); // Release all resources associated with this Player object. This Player goes back to the Unrealized state. 
				player.close(); // Close the player and release all its resources. This Player goes to the "Closed" state.
				player = null;
				// Only this path sets stopped. releasePlayer leaves it unchanged.
				stopped = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void releasePlayer() {

		try {
			if (player != null) {
				player.stop();
				player.deallocate();
				player.close();
				player = null; 
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onPlayerEnd() {
	}

	public static void playTrack(int trackNo) {

		// With music off, only the track is remembered, so it can be started later from
		// currentTrack.
		if (musicOn == 0) {
			currentTrack = trackNo;
			return;
		}
		// Releases the old player first, so at most one Player is held.
		releasePlayer();
		loadTrack(trackNo);
		startPlayback();
	}

	public static void startPlayback() {

		try {
			player.realize(); // Acquire the scarce and necessary resources for this player.
			player.prefetch(); //Acquire the resources required for playing the media content, so that the player can transition quickly into the "Started" state when the start method is called.
			VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
			volume.setLevel(100);
			// A loop count of -1 repeats the track indefinitely.
			player.setLoopCount(-1);
			player.start();
			stopped = false;
		} catch (Exception e) {
		}
	}
}
