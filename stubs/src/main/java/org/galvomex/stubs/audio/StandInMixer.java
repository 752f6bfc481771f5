/*
 * Imitates a Java Sound mixer with no device: getLine builds a new output or input line for each
 * request, and each line reports its own opening and closing through lineOpened and lineClosed,
 * which are what getSourceLines and getTargetLines list.
 */
package org.galvomex.stubs.audio;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Stand-in for the mixer of a sound card (see StandInMixerProvider): it hands out any number of
 * output lines (StandInSourceDataLine) and input lines (StandInTargetDataLine) for linear PCM of
 * any rate and channel count.
 */
public class StandInMixer implements Mixer {

	private static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "GalvoMex stubs",
			"Sound card stand-in: output at the format's pace, input from a WAV file", "1.0") {
	};

	private final Line.Info[] mSourceInfo = { new DataLine.Info(SourceDataLine.class, formats(),
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED) };

	private final Line.Info[] mTargetInfo = { new DataLine.Info(TargetDataLine.class, formats(),
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED) };

	private final List<Line> mOpenLines = new ArrayList<Line>();

	/** Signed PCM of 8 to 32 bits in either byte order, and unsigned 8-bit PCM. */
	private static AudioFormat[] formats() {
		List<AudioFormat> formats = new ArrayList<AudioFormat>();
		for (int bits = 8; bits <= 32; bits += 8) {
			for (boolean bigEndian : new boolean[] { false, true }) {
				formats.add(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, bits,
						AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, bigEndian));
			}
		}
		formats.add(new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, AudioSystem.NOT_SPECIFIED, 8,
				AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false));
		return formats.toArray(new AudioFormat[0]);
	}

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return mSourceInfo.clone();
	}

	public Line.Info[] getTargetLineInfo() {
		return mTargetInfo.clone();
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return info.matches(mSourceInfo[0]) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return info.matches(mTargetInfo[0]) ? getTargetLineInfo() : new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info info) {
		return info.matches(mSourceInfo[0]) || info.matches(mTargetInfo[0]);
	}

	public Line getLine(Line.Info info) throws LineUnavailableException {
		AudioFormat format = StandInDataLine.DEFAULT_FORMAT;
		if (info instanceof DataLine.Info) {
			for (AudioFormat f : ((DataLine.Info) info).getFormats()) {
				if (f.getSampleRate() != AudioSystem.NOT_SPECIFIED && f.getChannels() != AudioSystem.NOT_SPECIFIED
						&& f.getSampleSizeInBits() != AudioSystem.NOT_SPECIFIED) {
					format = f;
					break;
				}
			}
		}
		if (info.matches(mSourceInfo[0])) {
			return new StandInSourceDataLine(this, (DataLine.Info) mSourceInfo[0], format);
		}
		if (info.matches(mTargetInfo[0])) {
			return new StandInTargetDataLine(this, (DataLine.Info) mTargetInfo[0], format);
		}
		throw new IllegalArgumentException("the stand-in sound card has no line " + info);
	}

	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	public synchronized Line[] getSourceLines() {
		return mOpenLines.stream().filter(l -> l instanceof SourceDataLine).toArray(Line[]::new);
	}

	public synchronized Line[] getTargetLines() {
		return mOpenLines.stream().filter(l -> l instanceof TargetDataLine).toArray(Line[]::new);
	}

	synchronized void lineOpened(Line line) {
		mOpenLines.add(line);
	}

	synchronized void lineClosed(Line line) {
		mOpenLines.remove(line);
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("the stand-in sound card does not synchronize lines");
	}

	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("the stand-in sound card does not synchronize lines");
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	// the mixer itself is always ready: a line of its own with nothing to open

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	/**
	 * Unlike a mixer on a real device, opening and closing this one do nothing and isOpen stays
	 * true. Listeners added below are dropped and never told of a status change, whereas the Line
	 * interface calls them whenever the line's status changes.
	 */
	public void open() {
	}

	public void close() {
	}

	public boolean isOpen() {
		return true;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("no control " + control);
	}

	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
