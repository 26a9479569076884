import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FinalEmblem_MIDlet extends MIDlet {

	/**
	 * Both name this MIDlet: GameCanvas hands midlet to LogoScreen, and MusicPlayer loads its
	 * tracks through instance.
	 */
	static FinalEmblem_MIDlet midlet;
	static FinalEmblem_MIDlet instance;

	GameCanvas canvas;

	public FinalEmblem_MIDlet() {
		midlet = this;
		instance = this;
	}

	protected void startApp() {
		// startApp runs again after a pause, and the one canvas is kept.
		if (canvas == null) {
			canvas = new GameCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
