package org.galvomex.stubs.audio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

/**
 * Stand-in for a line of a sound card (see StandInMixerProvider): the clock that a card's
 * converter would keep. While the line runs, a daemon thread moves the frames that the elapsed
 * time at the format's frame rate allows (advance); blocked reads and writes wait on the line and
 * wake on each tick, stop, flush or close.
 */
abstract class StandInDataLine implements DataLine {

	static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100, 16, 2, true, false);

	/** How often the clock moves frames, in milliseconds. */
	private static final int TICK_MS = 5;

	protected final StandInMixer mMixer;

	protected final DataLine.Info mInfo;

	protected AudioFormat mFormat;

	/** Bytes the line buffers: half a second unless open asks otherwise. */
	protected int mBufferSize;

	protected boolean mOpen = false;

	protected boolean mRunning = false;

	/** Frames played or captured since open. */
	protected long mFramePosition = 0;

	/** Counts stops, flushes and closes, so a blocked read or write knows to return. */
	protected long mBreaks = 0;

	private double mDueFrames = 0;

	private long mLastNanos;

	private final List<LineListener> mListeners = new CopyOnWriteArrayList<LineListener>();

	StandInDataLine(StandInMixer mixer, DataLine.Info info, AudioFormat format) {
		mMixer = mixer;
		mInfo = info;
		mFormat = format;
	}

	/** Moves up to frames frames through the card; gives the number moved. */
	protected abstract long advance(long frames);

	/** Takes the resources of an opened line (files); the format and buffer size are set. */
	protected abstract void openResources() throws LineUnavailableException;

	protected abstract void closeResources();

	/** Frames held in the line's buffer. */
	protected abstract int bufferedFrames();

	/** Drops the buffered frames. */
	protected abstract void dropBuffered();

	/** Brings the line up to now: the frames due since the last tick are moved. */
	protected synchronized void tick() {
		long now = System.nanoTime();
		if (mRunning) {
			mDueFrames += (now - mLastNanos) / 1e9 * mFormat.getFrameRate();
			long due = (long) mDueFrames;
			long moved = advance(due);
			mFramePosition += moved;
			// a card that has nothing to play does not make up for it later
			mDueFrames = (moved < due) ? 0 : mDueFrames - due;
		}
		mLastNanos = now;
		notifyAll();
	}

	protected void checkFrames(int length) {
		if (length % mFormat.getFrameSize() != 0) {
			throw new IllegalArgumentException("length must be a multiple of the frame size " + mFormat.getFrameSize());
		}
	}

	public void open() throws LineUnavailableException {
		open(mFormat, AudioSystem.NOT_SPECIFIED);
	}

	public void open(AudioFormat format) throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		synchronized (this) {
			if (mOpen) {
				return;
			}
			if (!mInfo.isFormatSupported(format) || format.getFrameSize() <= 0 || format.getFrameRate() <= 0) {
				throw new IllegalArgumentException("the stand-in sound card does not play " + format);
			}
			mFormat = format;
			int frames = (bufferSize > 0) ? bufferSize / format.getFrameSize() : (int) (format.getFrameRate() / 2);
			mBufferSize = Math.max(frames, 1) * format.getFrameSize();
			openResources();
			mFramePosition = 0;
			mDueFrames = 0;
			mOpen = true;
		}
		mMixer.lineOpened(this);
		Thread clock = new Thread(() -> {
			while (isOpen()) {
				tick();
				try {
					Thread.sleep(TICK_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "stand-in sound card clock");
		clock.setDaemon(true);
		clock.start();
		fire(LineEvent.Type.OPEN);
	}

	public void close() {
		synchronized (this) {
			if (!mOpen) {
				return;
			}
			tick();
			mOpen = false;
			mRunning = false;
			mBreaks++;
			dropBuffered();
			closeResources();
			notifyAll();
		}
		mMixer.lineClosed(this);
		fire(LineEvent.Type.CLOSE);
	}

	public synchronized boolean isOpen() {
		return mOpen;
	}

	public void start() {
		synchronized (this) {
			if (mRunning || !mOpen) {
				return;
			}
			mLastNanos = System.nanoTime();
			mRunning = true;
		}
		fire(LineEvent.Type.START);
	}

	public void stop() {
		synchronized (this) {
			if (!mRunning) {
				return;
			}
			tick();
			mRunning = false;
			mBreaks++;
			notifyAll();
		}
		fire(LineEvent.Type.STOP);
	}

	public void flush() {
		synchronized (this) {
			tick();
			dropBuffered();
			mBreaks++;
			notifyAll();
		}
	}

	/** Waits while the line runs and holds frames. */
	public synchronized void drain() {
		while (mOpen && mRunning && bufferedFrames() > 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized boolean isRunning() {
		return mRunning;
	}

	public synchronized boolean isActive() {
		return mRunning && bufferedFrames() > 0;
	}

	public synchronized int available() {
		tick();
		return mOpen ? bufferedFrames() * mFormat.getFrameSize() : 0;
	}

	public synchronized AudioFormat getFormat() {
		return mFormat;
	}

	public synchronized int getBufferSize() {
		return mBufferSize;
	}

	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	public synchronized long getLongFramePosition() {
		tick();
		return mFramePosition;
	}

	public long getMicrosecondPosition() {
		return (long) (getLongFramePosition() * 1e6 / mFormat.getFrameRate());
	}

	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	public DataLine.Info getLineInfo() {
		return mInfo;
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
		mListeners.add(listener);
	}

	public void removeLineListener(LineListener listener) {
		mListeners.remove(listener);
	}

	private void fire(LineEvent.Type type) {
		LineEvent event = new LineEvent(this, type, getLongFramePosition());
		for (LineListener listener : mListeners) {
			listener.update(event);
		}
	}
}
