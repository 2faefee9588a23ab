// Stand-in for the phone's sampled-audio player (WAV, created by Manager.createPlayer). It shadows
// MicroEmulator 2.0.4's class of the same name, whose player never leaves state CLOSED. This one
// follows the MIDP 2.0 / MMAPI 1.1 player life cycle and plays through Java Sound: a Clip from
// AudioSystem.getLine (here the stand-in audio device in stubs/stubs/audio). No controls.
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

class SampledAudioPlayer implements Player, LineListener {

	private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
	private String contentType;
	private AudioFormat format;
	private byte[] data;
	private long frames;
	private int state = UNREALIZED;
	private Clip clip;
	// Media position in frames while not started.
	private long position;
	// Passes set by setLoopCount and passes still to play (-1 for ever).
	private int loopCount = 1;
	private int passesLeft = 1;

	SampledAudioPlayer() {
	}

	// Reads all samples, as 16-bit signed PCM if the stream is not signed PCM.
	boolean open(InputStream in, String type) {
		contentType = type;
		try {
			AudioInputStream stream = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
			AudioFormat f = stream.getFormat();
			if (f.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
				f = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, f.getSampleRate(), 16,
						f.getChannels(), f.getChannels() * 2, f.getSampleRate(), false);
				stream = AudioSystem.getAudioInputStream(f, stream);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = stream.read(buf)) > 0)
				out.write(buf, 0, n);
			stream.close();
			format = f;
			data = out.toByteArray();
			frames = data.length / f.getFrameSize();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public synchronized void realize() throws MediaException {
		checkOpen();
		if (state == UNREALIZED) {
			if (data == null)
				throw new MediaException("Cannot read the audio data");
			state = REALIZED;
		}
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state != REALIZED)
			return;
		try {
			Clip c = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, format));
			c.open(format, data, 0, data.length);
			c.addLineListener(this);
			clip = c;
		} catch (Exception e) {
			throw new MediaException("No audio line: " + e);
		}
		state = PREFETCHED;
	}

	public void start() throws MediaException {
		synchronized (this) {
			prefetch();
			if (state == STARTED)
				return;
			if (position >= frames)
				position = 0;
			state = STARTED;
			clip.setFramePosition((int) position);
			clip.start();
		}
		send(PlayerListener.STARTED, Long.valueOf(toMicros(position)));
	}

	public void stop() {
		long time;
		synchronized (this) {
			checkOpen();
			if (state != STARTED)
				return;
			state = PREFETCHED;
			clip.stop();
			position = clip.getLongFramePosition();
			time = toMicros(position);
		}
		send(PlayerListener.STOPPED, Long.valueOf(time));
	}

	// The clip stopped: at the end of the samples play the next pass or end playback.
	public void update(LineEvent event) {
		if (event.getType() != LineEvent.Type.STOP)
			return;
		synchronized (this) {
			if (state != STARTED || event.getLine() != clip || clip.isRunning())
				return;
			if (passesLeft > 0)
				passesLeft--;
			if (passesLeft != 0) {
				clip.setFramePosition(0);
				clip.start();
			} else {
				state = PREFETCHED;
				position = frames;
				passesLeft = loopCount;
			}
		}
		send(PlayerListener.END_OF_MEDIA, Long.valueOf(toMicros(frames)));
	}

	public void deallocate() {
		stop();
		synchronized (this) {
			if (state == PREFETCHED) {
				clip.close();
				clip = null;
				state = REALIZED;
			}
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED)
				return;
			if (clip != null)
				clip.close();
			clip = null;
			data = null;
			state = CLOSED;
		}
		org.microemu.MIDletBridge.removeMediaPlayer(this);
		send(PlayerListener.CLOSED, null);
	}

	public synchronized long setMediaTime(long now) throws MediaException {
		checkRealized();
		long frame = Math.max(0, Math.min(frames, (long) (now * (double) format.getFrameRate() / 1e6)));
		if (state == STARTED)
			clip.setFramePosition((int) frame);
		else
			position = frame;
		return toMicros(frame);
	}

	public synchronized long getMediaTime() {
		checkOpen();
		if (format == null)
			return TIME_UNKNOWN;
		return toMicros(state == STARTED ? clip.getLongFramePosition() : position);
	}

	public synchronized long getDuration() {
		checkOpen();
		return format == null ? TIME_UNKNOWN : toMicros(frames);
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized String getContentType() {
		checkRealized();
		return contentType;
	}

	public synchronized void setLoopCount(int count) {
		checkRealized();
		if (state == STARTED)
			throw new IllegalStateException("Player is started");
		if (count == 0)
			throw new IllegalArgumentException("Loop count 0");
		loopCount = count;
		passesLeft = count;
	}

	public void addPlayerListener(PlayerListener listener) {
		checkOpen();
		if (listener != null && !listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		checkOpen();
		listeners.removeElement(listener);
	}

	// It has no controls in any state.
	public Control getControl(String type) {
		return null;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	private synchronized void checkOpen() {
		if (state == CLOSED)
			throw new IllegalStateException("Player is closed");
	}

	private synchronized void checkRealized() {
		checkOpen();
		if (state == UNREALIZED)
			throw new IllegalStateException("Player is not realized");
	}

	private long toMicros(long frame) {
		return format == null ? 0 : (long) (frame * 1e6 / format.getFrameRate());
	}

	// Called without holding the lock, so listeners may call the player from any thread.
	private void send(String event, Object data) {
		Object[] copy = listeners.toArray();
		for (int i = 0; i < copy.length; i++)
			((PlayerListener) copy[i]).playerUpdate(this, event, data);
	}
}
