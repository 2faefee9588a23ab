import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: shows the game canvas; the player is saved whenever the MIDlet pauses or ends. */
public class MainMidlet extends MIDlet {

	private MainCanvas canvas;

	protected void startApp() {
		if (canvas == null)
			canvas = new MainCanvas();
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
		canvas.savePlayer();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stop();
		canvas.savePlayer();
	}
}
