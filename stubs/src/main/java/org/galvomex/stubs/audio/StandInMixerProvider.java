package org.galvomex.stubs.audio;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card: Java Sound finds this provider through META-INF/services and gets
 * from it one mixer whose lines keep the pace of their format without any audio device. What is
 * played can go to the file the system property galvomex.audio.out names; what is recorded comes
 * from the WAV file that galvomex.audio.in names (silence without one).
 */
public class StandInMixerProvider extends MixerProvider {

	private static final StandInMixer MIXER = new StandInMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.getMixerInfo())) {
			return MIXER;
		}
		throw new IllegalArgumentException("not the stand-in mixer: " + info);
	}
}
