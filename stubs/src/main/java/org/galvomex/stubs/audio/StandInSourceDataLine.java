package org.galvomex.stubs.audio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for the output line of a sound card (see StandInMixerProvider). Written bytes wait in
 * a ring buffer and leave it at the format's pace while the line runs; write blocks while the
 * buffer is full. The bytes that leave it are written, raw, to the file the system property
 * galvomex.audio.out names when the line opens; a line that opens while another open line has
 * that file plays without writing, and a line that takes the file empties it first.
 */
class StandInSourceDataLine extends StandInDataLine implements SourceDataLine {

	static final String OUT_PROPERTY = "galvomex.audio.out";

	/** The output files that open lines write to. */
	private static final Set<String> HELD_FILES = new HashSet<String>();

	private OutputStream mOut = null;

	private String mOutName;

	private byte[] mRing;

	/** Where the oldest buffered byte is in mRing, and how many bytes are buffered. */
	private int mHead = 0;

	private int mFill = 0;

	StandInSourceDataLine(StandInMixer mixer, DataLine.Info info, AudioFormat format) {
		super(mixer, info, format);
	}

	@Override
	protected void openResources() throws LineUnavailableException {
		mRing = new byte[mBufferSize];
		mHead = 0;
		mFill = 0;
		String fileName = System.getProperty(OUT_PROPERTY);
		synchronized (HELD_FILES) {
			if (fileName == null || !HELD_FILES.add(fileName)) {
				return;
			}
			try {
				mOut = new FileOutputStream(fileName);
			} catch (IOException e) {
				HELD_FILES.remove(fileName);
				throw new LineUnavailableException("stand-in sound card: can not write " + fileName + ": " + e.getMessage());
			}
			mOutName = fileName;
		}
	}

	@Override
	protected void closeResources() {
		synchronized (HELD_FILES) {
			if (mOut == null) {
				return;
			}
			try {
				mOut.close();
			} catch (IOException e) {
				System.err.println("stand-in sound card: " + e.getMessage());
			}
			HELD_FILES.remove(mOutName);
			mOut = null;
		}
	}

	/** Plays the oldest buffered frames: they leave the ring for the output file. */
	@Override
	protected long advance(long frames) {
		int frameSize = mFormat.getFrameSize();
		int bytes = (int) Math.min(frames * frameSize, mFill);
		int done = 0;
		while (done < bytes) {
			int part = Math.min(bytes - done, mRing.length - mHead);
			if (mOut != null) {
				try {
					mOut.write(mRing, mHead, part);
				} catch (IOException e) {
					System.err.println("stand-in sound card: " + e.getMessage());
				}
			}
			mHead = (mHead + part) % mRing.length;
			done += part;
		}
		mFill -= bytes;
		return bytes / frameSize;
	}

	@Override
	protected int bufferedFrames() {
		return mFill / mFormat.getFrameSize();
	}

	@Override
	protected void dropBuffered() {
		mHead = 0;
		mFill = 0;
	}

	@Override
	public synchronized int available() {
		tick();
		return mOpen ? mBufferSize - mFill : 0;
	}

	/**
	 * Blocks until all bytes are in the buffer, or until the line stops, is flushed or closes; a
	 * line that is not started takes bytes until its buffer is full.
	 */
	public synchronized int write(byte[] b, int off, int len) {
		checkFrames(len);
		long breaks = mBreaks;
		boolean interrupted = false;
		int written = 0;
		while (written < len && mOpen && breaks == mBreaks) {
			int room = mRing.length - mFill;
			if (room == 0) {
				// as a card's driver does, an interrupt does not end the wait; it is kept for later
				try {
					wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
				continue;
			}
			int part = Math.min(Math.min(room, len - written), mRing.length - (mHead + mFill) % mRing.length);
			System.arraycopy(b, off + written, mRing, (mHead + mFill) % mRing.length, part);
			mFill += part;
			written += part;
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return written;
	}
}
