import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the game canvas. When the MIDlet pauses or ends the sounds stop and the
 * player is saved; when it resumes the sounds come back.
 */
public class MainMidlet extends MIDlet {

	private MainCanvas canvas;

	protected void startApp() {
		if (canvas == null)
			canvas = new MainCanvas();
		else
			SoundManager.unmuteAll();
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
		SoundManager.stopAll();
		canvas.savePlayer();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stop();
		SoundManager.stopAll();
		canvas.savePlayer();
	}
}
