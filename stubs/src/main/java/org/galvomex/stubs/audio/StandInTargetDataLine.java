package org.galvomex.stubs.audio;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * Stand-in for the input line of a sound card (see StandInMixerProvider). While it runs it
 * captures frames at the format's pace; their samples are those of the WAV file that the system
 * property galvomex.audio.in names, converted to the line's format, read once from the start when
 * the line opens, then silence (all silence without the property). Frames that are not read in
 * time overflow the buffer and are lost, the oldest first.
 */
class StandInTargetDataLine extends StandInDataLine implements TargetDataLine {

	static final String IN_PROPERTY = "galvomex.audio.in";

	private AudioInputStream mSource = null;

	/** Frames captured and not yet read. */
	private int mCaptured = 0;

	StandInTargetDataLine(StandInMixer mixer, DataLine.Info info, AudioFormat format) {
		super(mixer, info, format);
	}

	@Override
	protected void openResources() throws LineUnavailableException {
		mCaptured = 0;
		String fileName = System.getProperty(IN_PROPERTY);
		if (fileName == null) {
			return;
		}
		try {
			AudioInputStream source = AudioSystem.getAudioInputStream(new File(fileName));
			mSource = source.getFormat().matches(mFormat) ? source : AudioSystem.getAudioInputStream(mFormat, source);
		} catch (Exception e) {
			throw new LineUnavailableException("stand-in sound card: can not record from " + fileName + ": " + e.getMessage());
		}
	}

	@Override
	protected void closeResources() {
		if (mSource == null) {
			return;
		}
		try {
			mSource.close();
		} catch (IOException e) {
			System.err.println("stand-in sound card: " + e.getMessage());
		}
		mSource = null;
	}

	/** Captures frames; beyond the buffer the oldest are lost. */
	@Override
	protected long advance(long frames) {
		long captured = mCaptured + frames;
		int bufferFrames = mBufferSize / mFormat.getFrameSize();
		if (captured > bufferFrames) {
			take(new byte[(int) (captured - bufferFrames) * mFormat.getFrameSize()], 0,
					(int) (captured - bufferFrames) * mFormat.getFrameSize());
			captured = bufferFrames;
		}
		mCaptured = (int) captured;
		return frames;
	}

	/** The next bytes of the source, silence past its end. */
	private void take(byte[] b, int off, int len) {
		int done = 0;
		try {
			while (mSource != null && done < len) {
				int n = mSource.read(b, off + done, len - done);
				if (n < 0) {
					break;
				}
				done += n;
			}
		} catch (IOException e) {
			System.err.println("stand-in sound card: " + e.getMessage());
		}
		boolean unsigned = mFormat.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED;
		Arrays.fill(b, off + done, off + len, (byte) (unsigned ? 0x80 : 0));
	}

	@Override
	protected int bufferedFrames() {
		return mCaptured;
	}

	@Override
	protected void dropBuffered() {
		int bytes = mCaptured * mFormat.getFrameSize();
		take(new byte[bytes], 0, bytes);
		mCaptured = 0;
	}

	@Override
	public synchronized boolean isActive() {
		return mRunning;
	}

	/**
	 * Blocks until len bytes are captured, or until the line stops, is flushed or closes; a line
	 * that is not running gives only what it holds.
	 */
	public synchronized int read(byte[] b, int off, int len) {
		checkFrames(len);
		int frameSize = mFormat.getFrameSize();
		long breaks = mBreaks;
		boolean interrupted = false;
		int read = 0;
		while (read < len && mOpen && breaks == mBreaks) {
			int part = Math.min(mCaptured * frameSize, len - read);
			if (part == 0) {
				if (!mRunning) {
					break;
				}
				// as a card's driver does, an interrupt does not end the wait; it is kept for later
				try {
					wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
				continue;
			}
			take(b, off + read, part);
			mCaptured -= part / frameSize;
			read += part;
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return read;
	}
}
