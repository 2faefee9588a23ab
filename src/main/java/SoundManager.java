/*
 * Plays sound resources through Mobile Media API Players, creating three Player instances per
 * resource so that one sound can overlap itself. Each instance realizes and prefetches on its own
 * thread and is marked ready (state 1) only afterwards. playSound starts the first ready instance,
 * and stopSound stops the first started one. A listener counts down loops at the end of media and
 * makes an instance ready again when it stops. stopAll and unmuteAll toggle the shared soundOn
 * flag that playSound checks.
 */
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager
    implements PlayerListener, Runnable {

	/**
	 * Indexed first by sound id, then by instance 0..2.
	 */
	private static SoundManager[][] players;
	private static boolean soundOn;

	private Player player;
    /**
     * Holds 0 until prefetch finishes, 1 when ready and 2 while playing. startPlayback resumes
     * from mediaTime when it is 3.
     */
    private byte state;
    private long mediaTime;
    private int loopCount;

    public static void loadSounds(String[] resources, String root){
    	if (resources == null)
    		return;
		createPlayers(resources, root);
	}

    private static void createPlayers(String[] resources, String root){

        // An instance whose Player could not be created stays in the array with a null Player and
        // state 0, so playSound never picks it.
        players = new SoundManager[resources.length][3];

    	for (int i = 0; i < resources.length; i++)
    		for (int j = 0; j < players[i].length; ++j) {
    			try {
					players[i][j] = new SoundManager();
					players[i][j].createPlayer(root + resources[i], getMimeType(resources[i]));
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    }

	private static String getMimeType(String source) {
        if (source.endsWith("amr"))
            return "audio/amr";
        if (source.endsWith("mid"))
            return "audio/midi";
        if (source.endsWith("wav"))
            return "audio/x-wav";
        if (source.endsWith("aac"))
            return "audio/3gp";
        return "";
    }

    public static void playSound(int id, int loop){
		if (!soundOn) return;

		// Out-of-range ids are ignored.
		if (id < 0 || id >= players.length) return;

		SoundManager[] soundSet = players[id];

		// Only an instance in state 1 can start. A request is dropped when all three copies are
		// playing or still prefetching.
		for (int i = 0; i < soundSet.length; i++)
		{
			if (soundSet[i].state == 1)
			{
				soundSet[i].startPlayback(loop);
				return;
			}
		}
	}

    public static void stopSound(int id) {
		if (id < 0 || id >= players.length) return;

		SoundManager[] soundSet = players[id];

		// Stops only the first started copy; any other overlapping copies keep playing.
		for (int i = 0; i < soundSet.length; i++)
		{
			if (soundSet[i].getPlayer() != null && soundSet[i].getPlayer().getState() == Player.STARTED)
			{
				soundSet[i].stopPlayback();
				return;
			}
		}
	}

    public static void unmuteAll() {
		soundOn = true;

		for (int i = 0; i < players.length; i++) {
			for (int j = 0; j < players[i].length; j++) {

				// Instances without a Player are skipped, and the VolumeControl lookup may return
				// null.
				if (players[i][j].getPlayer() == null)
					continue;
				VolumeControl vc = (VolumeControl) players[i][j].getPlayer().getControl("VolumeControl");

				if (vc != null)
					vc.setMute(false);
			}
		}
    }

    public static void stopAll() {
		// soundOn is cleared first so that playSound ignores requests from this point on.
		soundOn = false;

		for (int i = 0; i < players.length; i++) {
			for (int j = 0; j < players[i].length; j++) {
				players[i][j].stopPlayback();
			}
		}
    }

    public static boolean isSoundOn() {
		return soundOn;
    }

	private void createPlayer(String source, String type){

		DataInputStream resourceReader = new DataInputStream(
				SoundManager.class.getResourceAsStream(source));

		try {
			this.player = Manager.createPlayer(resourceReader, type);
 		} catch (Exception e) {
			e.printStackTrace();
			try {
				resourceReader.close();
			} catch (Exception ignored) {
			}
			return;
		}

		// The instance stays in state 0 until run finishes prefetching on the new thread.
		this.state = 0;
		new Thread(this).start();
		player.addPlayerListener(this);
    }

    private void startPlayback(int loop) {
		if (this.player == null)
			return;

		// Playback starts only from Player.PREFETCHED.
		if (this.player.getState() != Player.PREFETCHED)
			return;

		try {
			// State 3 resumes from the saved mediaTime; any other state rewinds to the start.
			if (this.state == 3)
				this.player.setMediaTime(this.mediaTime);
			else {
				this.player.setMediaTime(0L);
			}
			// loopCount mirrors the value passed to setLoopCount so that playerUpdate can count
			// endOfMedia events.
			this.loopCount = loop;
 			this.player.setLoopCount(loop);
			this.player.start();
			this.state = 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void stopPlayback() {

		if (this.player == null)
			return;

 		if (this.player.getState() == Player.CLOSED) {
 			return;
		}

		try {
 			this.player.stop();
		} catch (Exception e) {
		}
 		// Marks the instance as ready so playSound can reuse it.
 		this.state = 1;
	}

    private Player getPlayer(){
		return player;
    }

	public void run() {
		// Runs on the thread started in createPlayer, which keeps the blocking realize and
		// prefetch calls off the caller's thread.
		try {
			player.realize();
			player.prefetch();
 			state = 1;
		} catch (Exception e) {
			e.printStackTrace();
 		}
	}

	public void playerUpdate(Player player, String event, Object eventData) {
 		if (event.equals("started")) {
		} else if (event.equals("stopped")) {
			// A stopped event also returns the instance to state 1.
			stopPlayback();
		} else if (event.equals("closed")) {
		} else if (event.equals("endOfMedia")) {
			// At zero, the instance is stopped and made ready. With a loop of -1, which the Player
			// treats as endless, the count starts negative and never reaches zero by decrementing.
			loopCount--;
 			if (loopCount == 0) {
				stopPlayback();
			}
		} else if (event.equals("error")) {
		}
	}
}
