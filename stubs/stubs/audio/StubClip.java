// Stand-in for the phone's audio device: there is no sound hardware here. This Clip takes the
// samples (open() reads the whole stream) and "plays" them silently in real time on its own
// thread: it keeps the position, honours loop(count) and loop points, and sends OPEN, START,
// STOP (also when the samples end) and CLOSE to its LineListeners.
package stubs.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

public final class StubClip implements Clip {

	private final Object lock = new Object();
	private final Vector<LineListener> listeners = new Vector<LineListener>();

	private AudioFormat format;
	private long frames;
	private float frameRate;
	private boolean open;
	private boolean running;

	// While running the position is basePos plus the frames played since baseNanos.
	private long basePos;
	private long baseNanos;
	// Loops still to do (LOOP_CONTINUOUSLY for ever, 0 when not looping) and the loop points.
	private int loopsLeft;
	private int loopStart;
	private int loopEnd = -1;
	// Each start gets a new number so an old timer thread knows it is finished.
	private int generation;

	// --- Clip

	public void open(AudioInputStream stream) throws LineUnavailableException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = stream.read(buf)) > 0)
			out.write(buf, 0, n);
		open(stream.getFormat(), out.toByteArray(), 0, out.size());
	}

	// Only the length of the samples matters: nothing is played.
	public void open(AudioFormat fmt, byte[] bytes, int offset, int bufferSize)
			throws LineUnavailableException {
		if (fmt.getFrameSize() <= 0 || fmt.getFrameRate() <= 0)
			throw new IllegalArgumentException("Unsupported audio format: " + fmt);
		synchronized (lock) {
			if (open)
				throw new IllegalStateException("Clip is already open");
			format = fmt;
			frames = bufferSize / fmt.getFrameSize();
			frameRate = fmt.getFrameRate();
			basePos = 0;
			loopsLeft = 0;
			loopStart = 0;
			loopEnd = -1;
			open = true;
		}
		send(LineEvent.Type.OPEN, 0);
	}

	public int getFrameLength() {
		synchronized (lock) {
			return open ? (int) frames : AudioSystem.NOT_SPECIFIED;
		}
	}

	public long getMicrosecondLength() {
		synchronized (lock) {
			return open ? toMicros(frames) : AudioSystem.NOT_SPECIFIED;
		}
	}

	public void setFramePosition(int frame) {
		setPosition(frame);
	}

	public void setMicrosecondPosition(long micros) {
		synchronized (lock) {
			setPosition((long) (micros * (double) frameRate / 1000000.0));
		}
	}

	private void setPosition(long frame) {
		synchronized (lock) {
			if (!open)
				return;
			baseNanos = System.nanoTime();
			basePos = Math.max(0, Math.min(frame, frames));
			lock.notifyAll();
		}
	}

	public void setLoopPoints(int start, int end) {
		synchronized (lock) {
			if (start < 0 || start >= frames || end >= frames || (end != -1 && end < start))
				throw new IllegalArgumentException("Bad loop points " + start + ", " + end);
			rebase();
			loopStart = start;
			loopEnd = end;
			lock.notifyAll();
		}
	}

	public void loop(int count) {
		synchronized (lock) {
			if (!open)
				return;
			loopsLeft = count;
			lock.notifyAll();
		}
		begin();
	}

	// --- DataLine

	public void start() {
		synchronized (lock) {
			if (!running)
				loopsLeft = 0;
		}
		begin();
	}

	private void begin() {
		final int gen;
		synchronized (lock) {
			if (!open || running)
				return;
			running = true;
			baseNanos = System.nanoTime();
			gen = ++generation;
		}
		send(LineEvent.Type.START, getLongFramePosition());
		Thread t = new Thread(new Runnable() {
			public void run() {
				if (waitForEnd(gen))
					send(LineEvent.Type.STOP, frames);
			}
		}, "StubClip-" + gen);
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		long pos;
		synchronized (lock) {
			if (!running)
				return;
			rebase();
			running = false;
			loopsLeft = 0;
			generation++;
			pos = basePos;
			lock.notifyAll();
		}
		send(LineEvent.Type.STOP, pos);
	}

	// The timer of one start: jumps back at the loop end while loops are left and stops the
	// clip at the end of the samples. Returns false when stopped otherwise.
	private boolean waitForEnd(int gen) {
		synchronized (lock) {
			while (running && generation == gen) {
				long end = looping() ? loopEnd() + 1 : frames;
				long left = baseNanos + (long) ((end - basePos) * 1e9 / frameRate) - System.nanoTime();
				if (left > 0) {
					try {
						lock.wait(Math.max(1, left / 1000000));
					} catch (InterruptedException e) {
						return false;
					}
				} else if (looping()) {
					baseNanos += (long) ((end - basePos) * 1e9 / frameRate);
					basePos = loopStart;
					if (loopsLeft > 0)
						loopsLeft--;
				} else {
					basePos = frames;
					running = false;
					generation++;
					lock.notifyAll();
					return true;
				}
			}
			return false;
		}
	}

	public void drain() {
		synchronized (lock) {
			while (running && loopsLeft != LOOP_CONTINUOUSLY) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void flush() {
	}

	public boolean isRunning() {
		synchronized (lock) {
			return running;
		}
	}

	public boolean isActive() {
		return isRunning();
	}

	public AudioFormat getFormat() {
		synchronized (lock) {
			return format;
		}
	}

	public int getBufferSize() {
		synchronized (lock) {
			return format == null ? 0 : (int) frames * format.getFrameSize();
		}
	}

	public int available() {
		return 0;
	}

	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	public long getLongFramePosition() {
		synchronized (lock) {
			return position();
		}
	}

	public long getMicrosecondPosition() {
		synchronized (lock) {
			return toMicros(position());
		}
	}

	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	// --- Line

	public Line.Info getLineInfo() {
		synchronized (lock) {
			if (format == null)
				return StubMixer.CLIP_INFO;
			return new DataLine.Info(Clip.class, format);
		}
	}

	public void open() throws LineUnavailableException {
		throw new IllegalArgumentException("A clip needs data: use open(AudioInputStream)");
	}

	public void close() {
		stop();
		synchronized (lock) {
			if (!open)
				return;
			open = false;
			basePos = 0;
		}
		send(LineEvent.Type.CLOSE, 0);
	}

	public boolean isOpen() {
		synchronized (lock) {
			return open;
		}
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("Unsupported control type: " + control);
	}

	public void addLineListener(LineListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeLineListener(LineListener listener) {
		listeners.removeElement(listener);
	}

	// --- time keeping (callers hold lock)

	private long loopEnd() {
		return loopEnd == -1 ? frames - 1 : loopEnd;
	}

	private boolean looping() {
		return loopsLeft != 0 && basePos <= loopEnd();
	}

	// Until the timer jumps back, the position waits at the loop end.
	private long position() {
		if (!running)
			return basePos;
		long pos = basePos + (long) ((System.nanoTime() - baseNanos) * (double) frameRate / 1e9);
		return Math.min(pos, looping() ? loopEnd() + 1 : frames);
	}

	private void rebase() {
		basePos = position();
		baseNanos = System.nanoTime();
	}

	private long toMicros(long frame) {
		return (long) (frame * 1000000.0 / frameRate);
	}

	private void send(LineEvent.Type type, long pos) {
		LineEvent event = new LineEvent(this, type, pos);
		Object[] copy = listeners.toArray();
		for (int i = 0; i < copy.length; i++)
			((LineListener) copy[i]).update(event);
	}
}
