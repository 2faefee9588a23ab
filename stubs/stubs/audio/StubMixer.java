// Stand-in for the phone's audio device: there is no sound hardware here. This silent mixer
// hands out StubClip lines (any number of them); it has no other source or target lines.
package stubs.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;

public final class StubMixer implements Mixer {

	private static final Mixer.Info INFO = new Mixer.Info("Stub audio device", "stubs",
			"Silent stand-in mixer that only keeps time", "1.0") {
	};

	// Any signed PCM format (SampledAudioPlayer converts the rest); the clip only needs the
	// frame size and frame rate.
	static final DataLine.Info CLIP_INFO = new DataLine.Info(Clip.class, new AudioFormat[] {
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true) },
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	private boolean open;

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { CLIP_INFO };
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[0];
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return info.matches(CLIP_INFO) ? new Line.Info[] { CLIP_INFO } : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info info) {
		return info != null && info.matches(CLIP_INFO);
	}

	public Line getLine(Line.Info info) throws LineUnavailableException {
		if (!isLineSupported(info))
			throw new IllegalArgumentException("Line not supported: " + info);
		return new StubClip();
	}

	// No limit; AudioSystem.getLine prefers mixers that can mix several clips.
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	/**
	 * Always empty, even while clips from getLine are open, unlike a Java Sound mixer, which lists
	 * the source lines open on it.
	 */
	public Line[] getSourceLines() {
		return new Line[0];
	}

	public Line[] getTargetLines() {
		return new Line[0];
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	public boolean isOpen() {
		return open;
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

	/**
	 * The listener is ignored, so open and close send no OPEN or CLOSE events, unlike a Java Sound
	 * line, which notifies its listeners of such changes.
	 */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
