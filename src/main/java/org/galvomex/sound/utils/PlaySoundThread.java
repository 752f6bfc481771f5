package org.galvomex.sound.utils;

/**
 * This is a thread that actually plays (writes the buffer to line). See
 * PlaySoundController class.
 */
public class PlaySoundThread extends Thread {

    /**
     * PlaySoundController to which this playing thread is attached to.

     */
    PlaySoundController mController = null;
    /**
     * State of the thread.

     */
    public static enum State {

        working, waiting, playRequested, stopRequested, pauseRequested, quitRequested, newThread
    };
    volatile State mState = State.newThread;
    /**
     * Internal buffer size in bytes (NOT samples!!). Cannot be longer than
     * Integer.MAX_VALUE.

     */
    final int BUFFER_SIZE = 2048;
    /**
     * Offset in the controller's data from which the next write starts.

     */
    int mPlayStartCounter = 0;
    /**
     * Number of data to write into SourceDataLine.

     */
    int mWriteLength = 0;
    /**
     * If the
     * <code>Thread</code> is autopaused, it stores state here to be able to
     * resume playing.

     */
    State mResumeState = State.waiting;

    /**
     * Constructor
     * @param controller connects this thread to controller

     */
    public PlaySoundThread(PlaySoundController controller) {
        mController = controller;
        rewind();
    }

    /**
     * Stops the thread similarly to method <code>requestPause()</code>, but
     * the playing thread also rewinds to the beginning of the data. Waits
     * until the thread is waiting again.

     */
    public void requestStop() {
        if (mState == State.waiting) {
            return;
        }
        // Remembers that playback was active so that resumeActivity() can restart it.
        if (mState == State.working) {
            mResumeState = mState;
        }
        mState = State.stopRequested;
        // Polls until run() reaches its wait and sets waiting. An interrupt of the calling thread
        // ends the polling early.
        while (mState != State.waiting) try {
            sleep(10);  
            // sleep until thread properly handles the request
        } catch (InterruptedException e) { break; }
    }

    /**
     * Pauses the thread, which keeps the playing location. This is therefore
     * similar to a "pause" button in media player applications.

     */
    public void requestPause() {
        mState = State.pauseRequested;
    }

    /**
     * Once the thread is turned off by calling this method it cannot be
     * revived.

     */
    public synchronized void requestQuit() {
        mState = State.quitRequested;
        interrupt();
    }

    /**
     * Tells the thread to start writing data into the source data line from
     * the current playing position.

     */
    public synchronized void play() {
        mState = State.playRequested;
        interrupt();
    }

    public void resumeActivity() {
        if (mResumeState == State.working) {
            play();
            mResumeState = State.waiting;
        }
    }

    /**
     * Resets the playing position to the beginning of the current data.

     */
    protected void rewind() {
        mPlayStartCounter = 0;
        // Data shorter than BUFFER_SIZE is written in one block; empty data gives a write length
        // of 0.
        mWriteLength = mController.getData().length < BUFFER_SIZE ?
            mController.getData().length : BUFFER_SIZE;
    }

    /**
     * Moves @mPlayStartCounter to next position to be written. If already at
     * the end of data, starts playing again at the beginning instead..
     * @return new value of
     * <code>mPlayStartCounter</code>
     */
    protected int incrementCounters() {
        byte[] data = mController.getData();
        // Uses >= so that a block ending exactly at the end of the data wraps to 0 instead of
        // issuing a zero-length write. Example: with 5000 bytes, writes start at 0 and 2048 (2048
        // bytes each), then at 4096 (904 bytes); after that 4096 + 2048 >= 5000, so it rewinds.
        if (mPlayStartCounter + BUFFER_SIZE >= data.length) {
            rewind();
            return 0;
        }
        mPlayStartCounter += BUFFER_SIZE;
        mWriteLength = data.length < mPlayStartCounter + BUFFER_SIZE ?
            data.length - mPlayStartCounter : BUFFER_SIZE;
        return mPlayStartCounter;
    }

    /**
     * Plays the controller's data, repeatedly while the controller is in
     * loop mode.

     */
    @Override
    public void run() {
        while (true) {
            try {
                // A pending play or quit request skips the wait. Otherwise interrupted() clears an
                // interrupt left by an earlier request, so wait() blocks until the next play() or
                // requestQuit().
                // The check is made under the lock that play() and requestQuit() take, so a
                // request made just after the thread started is not lost.
                synchronized (this) {
                    if (mState != State.playRequested && mState != State.quitRequested) {
                        interrupted();
                        mState = State.waiting;
                    }
                    while (mState == State.waiting) {
                        wait();
                    }
                }
            } catch (Exception e) {
                interrupted();  // clear interrupt
            }
            // Both play() and requestQuit() interrupt the wait; only a quit ends the thread.
            if (mState == State.quitRequested) {
                return;
            }
            mState = State.working;
            while (true) {
                if (mState == State.working) {
                    mController.getDataLine().write(
                        mController.getData(),
                        mPlayStartCounter,
                        mWriteLength
                    );
                    // The state is rechecked because a request may arrive during the blocking
                    // write. A return of 0 means the data wrapped around, so the loop falls
                    // through to the loop and done checks instead of continuing.
                    if (mState == State.working && incrementCounters() != 0) {
                        continue;
                    }
                }
                if (mState == State.stopRequested) {
                    rewind();
                }
                // Pause, stop and quit all end the inner loop here. Only stop has rewound; pause
                // keeps the position for the next play().
                if (mState != State.working) {
                    break;  // finished
                }
                // donePlaying is reported only outside loop mode; in loop mode the inner loop
                // starts again from offset 0.
                if (!mController.isInLoop()) {
                    mController.donePlaying();
                }
                if ( ! mController.isInLoop()) {
                    break;
                }
            }
            if (mState == State.quitRequested) {
                break;
            }
        } // outer loop
    }
}
