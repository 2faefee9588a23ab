// Stand-in for the phone's audio device: there is no sound hardware here, so Java Sound has no
// Clip line. This provider offers one silent mixer (StubMixer) whose clips only keep time.
// Registered in META-INF/services/javax.sound.sampled.spi.MixerProvider.
package stubs.audio;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public final class StubMixerProvider extends MixerProvider {

	private static final StubMixer MIXER = new StubMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.getMixerInfo()))
			return MIXER;
		throw new IllegalArgumentException("Mixer not supported: " + info);
	}
}
