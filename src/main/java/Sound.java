/*
 * Keeps three Sound copies of each loaded file, so one sound can play again while a copy is still
 * playing. Each copy creates a Player from a resource, then realizes and prefetches it on its own
 * thread before marking itself ready. play starts the first ready copy, and stop halts the first
 * started one. enable and disable switch a global flag, and listener events count down loops and
 * mark copies ready again.
 */
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * A simple sound player class.
 */
public final class Sound implements PlayerListener, Runnable {

	/**
	 * Indexed by sound id, then by copy; each row holds three copies.
	 */
	private static Sound m_players[][];
	private static boolean m_enabled;

	private Player m_player;
	/**
	 * 0 while the loader thread runs, 1 once prefetched or stopped, 2 after start; play only picks
	 * copies at 1.
	 */
	private byte m_state;
	private long m_mediaTime;
	private int m_loopsLeft;

	//called to load files
	public static void load(final String [] _musicNames, final String _dir) {
        if(_musicNames != null) {
            loadAll(_musicNames, _dir);
        }
    }

	private static void loadAll(final String [] _musicNames, final String _dir) {
		m_players = new Sound[_musicNames.length][3];
		for(int i = 0; i < m_players.length; i++) {
			for(int ii = 0; ii < m_players[i].length; ii++) {
				try {
					m_players[i][ii] = new Sound();
					// A failed load leaves that slot holding a Sound with no player, which never plays.
					m_players[i][ii].init(_dir + _musicNames[i], mimeType(_musicNames[i]));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * The MIME type is chosen by file extension; an unknown extension gives an empty type.
	 */
	private static String mimeType(final String _str) {
		return _str.endsWith("amr") ? "audio/amr" :
			_str.endsWith("mid") ? "audio/midi" :
			_str.endsWith("wav") ? "audio/x-wav" :
			_str.endsWith("aac") ? "audio/3gp" : "";
	}

	//called to start and stop
	public static void play(final int _soundID, final int _loopCnt) {

		// Nothing plays while disabled or for an out-of-range id. Copies at state 2 are skipped,
		// so a second play uses the next copy; with all three busy, nothing plays.
		if(m_enabled && (_soundID >= 0 && _soundID < m_players.length)) {
			for(int i = 0; i < m_players[_soundID].length; i++) {
				if(m_players[_soundID][i].m_state == 1) {
					m_players[_soundID][i].startPlayer(_loopCnt);
					break;
				}
			}
		}
	}

	public static void stop(final int _soundID) {
		if(_soundID >= 0 && _soundID < m_players.length) {
			for(int i = 0; i < m_players[_soundID].length; i++) {
				// Only the first copy whose Player reports STARTED is stopped.
				if(m_players[_soundID][i].getPlayer() != null && m_players[_soundID][i].getPlayer().getState() == Player.STARTED) {
					m_players[_soundID][i].stopPlayer();
					break;
				}
			}
		}
	}

	//enable disable
	public static void enable() {
		m_enabled = true;

		for(int i = 0; i < m_players.length; i++) {

			for(int ii = 0; ii < m_players[i].length; ii++) {
				// Copies whose Player failed to load are skipped; the others are unmuted if they
				// offer a VolumeControl.
				Player pl = m_players[i][ii].getPlayer();
				if(pl == null) {
					continue;
				}
				VolumeControl vc = (VolumeControl) pl.getControl("VolumeControl");
				if(vc != null) {
					vc.setMute(false);
				}
			}
		}
	}

	public static void disable() {

		m_enabled = false;
		for(int i = 0; i < m_players.length; i++) {
			for(int ii = 0; ii < m_players[i].length; ii++) {
				// Every copy is stopped, which also marks it ready (state 1) again.
				m_players[i][ii].stopPlayer();
			}
		}
	}

	public static boolean isEnabled() {
		return m_enabled;
	}

	//player instance
	private void init(final String _fileName, final String _mime) {

		DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream(_fileName));
		try {
			m_player = Manager.createPlayer(dis, _mime);
		}catch (Exception ex) {
			ex.printStackTrace();
			try {
				dis.close();
			}catch (Exception ignored) {}
			return;
		}

		// The thread starts before the listener is added. Until run finishes realize and prefetch,
		// m_state stays 0 and play skips this copy.
		m_state = 0;
		new Thread(this).start();
		m_player.addPlayerListener(this);

	}

	private void startPlayer(final int _loopCnt) {

		if (m_player == null) {
			return;
		}
		// Only a prefetched player is started; a new play rewinds to media time 0.
		if (m_player.getState() == Player.PREFETCHED) {
			try {
				if (m_state == 3) {
					m_player.setMediaTime(m_mediaTime);
				}else {
					m_player.setMediaTime(0);
				}

				// The loop count is kept so END_OF_MEDIA can stop the copy after the last pass;
				// with MMAPI's -1 (endless) the counter never reaches 0.
				m_loopsLeft = _loopCnt;
				m_player.setLoopCount(_loopCnt);
				m_player.start();
				m_state = 2;
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void stopPlayer() {
		if (m_player == null) {
			return ;
		}
		// any state but closed
		if (m_player.getState() != Player.CLOSED) {
			try {
				// Stopping a started MMAPI player returns it to PREFETCHED, so startPlayer can
				// start it again.
				m_player.stop();
			}catch (Exception ignored) {}
			m_state = 1;
		}
	}

	private Player getPlayer() {
		return m_player;
	}

	//runnable interface

	public void run() {
		try {
			m_player.realize();
			m_player.prefetch();
			m_state = 1;
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public void playerUpdate(Player player, String event, Object eventData) {

        if (event.equals(PlayerListener.STARTED)) {

        }
        else if (event.equals(PlayerListener.STOPPED)) {

			// A STOPPED event marks this copy ready again.
			stopPlayer();
        }
        else if (event.equals(PlayerListener.CLOSED)) {

        }
        else if (event.equals(PlayerListener.END_OF_MEDIA)) {

            // Each finished pass is counted down, and reaching 0 stops and readies the copy.
            m_loopsLeft--;
			if (m_loopsLeft == 0)
				stopPlayer();

        }
        else if (event.equals(PlayerListener.ERROR)) {

        }
    }
}
