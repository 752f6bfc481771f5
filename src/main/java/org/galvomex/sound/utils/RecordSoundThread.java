package org.galvomex.sound.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.galvomex.sampled.Samples;
import org.galvomex.sound.sampled.SampledSoundUtils;
import org.netlib.math.complex.Complex;

/**
 * The class represents a thread that actually records from the
 * TargetDataLine of RecordSoundController. It then takes this sound data and
 * puts it into the generator function of that controller.
 *
 * There are two possible "recording" modes: true recording (which collects
 * the data until stopped and then writes all of it into the generator
 * function) and listening (which continuously sends short overlapping blocks
 * of input into the generator function). Differentiating between these two
 * modes is done by field
 * <code>mState</code> of this class.
 */
public class RecordSoundThread extends Thread {

    /**
     * The basic size of recording buffer in bytes.
     **/
    public final static int RECORD_BUFFER_SIZE = 4096;

    /**
     * State of the thread.
     */
    public static enum State {

        listening, recording, waiting, stopRequested, quitRequested,
        listenRequested, recordRequested, newThread
    };
    /**
     * Controller to which this thread is bound.
     */
    RecordSoundController mController = null;
    volatile State mState = State.newThread;
    /**
     * Where to start writing the data to SampleBuffer.
     */
    int mPlayStartCounter = 0;
    /**
     * Number of data to write into SourceDataLine.
     */
    int mWriteLength = 0;
    /**
     * If the
     * <code>Thread</code> is autopaused, it stores state here to be able to
     * resume listening.
     */
    State mResumeState = State.waiting;
    /**
     * The size of "listening buffer" in samples; the byte buffer read from
     * the line is twice as long.
     */
    int mListenBufferSize;

    /**
     * This array serves purely to allow 50% overlap listening. It stores the
     * samples of the previous listened block, which are sent again together
     * with the freshly read block.
     */
    Complex[] mPrevData = null;

    /**
     * Constructor
     * @param controller the role of this thread in Complex-GALVOMEX is same as
     * controller, so it gets it as attribute.
     * @param buffSize size of the listening buffer in samples
     */
    public RecordSoundThread(RecordSoundController controller, int buffSize) {
        mController = controller;
        mListenBufferSize = buffSize;
    }

    /**
     * Requests the thread to stop listening or recording and waits until it
     * is waiting again.
     *
     * There is small lag between calling this method and actual stop because of
     * the sleep.
     */
    public void requestStop() {
        if (mState == State.waiting) { // no operation to stop
            return;
        }
        mState = State.stopRequested;
        while (mState != State.waiting) {
            try {
                sleep(10);  // sleep until thread properly handles the request
            } catch (InterruptedException e) {
                // An interrupt of the calling thread returns without waiting for the stop.
                return;
            }
        }
    }

    public void requestAutoStop() {
        if (mState == State.listening) {
            mResumeState = mState;
        }
        if (mState == State.recording ) {
            // A recording cut off by a frequency change is not resumed; resumeActivity() then
            // calls doneRecording() instead.
            mResumeState = State.waiting; // probably not the best solution
        }
        requestStop();
    }

    public synchronized void requestQuit() {
        mState = State.quitRequested;
        interrupt();
    }

    public synchronized void record() {
        mState = State.recordRequested;
        interrupt();
    }

    public synchronized void listen() {
        mState = State.listenRequested;
        interrupt();
    }

    public void resumeActivity() {
        if (mResumeState == State.listening) {
            listen();
            mResumeState = State.waiting;
        } else {
            mController.doneRecording();
        }
    }

    /**
     * Waits for requests and then listens or records from the controller's
     * data line until stopped, until quit is requested.
     */
    @Override
    public void run() {
        final ByteArrayOutputStream mByteArrayOS =
            new ByteArrayOutputStream();
        final OutputStream mOutputStream = mByteArrayOS;
        final byte[] mRecordBuffer = new byte[RECORD_BUFFER_SIZE];
        int bytesRead;  // number of bytes read from line
        int framesRecorded = 0;  // number of frames already recorded
        final int BYTES_PER_FRAME =
            mController.getDataLine().getFormat().getFrameSize();
        final byte[] mListenBuffer = new byte[mListenBufferSize * 2];
       
        while (true) {
            try {
                // A request already pending (listen, record or quit) skips the wait and is served
                // at once. The check is made under the lock that listen(), record() and
                // requestQuit() take, so a request made just after the thread started is not lost.
                synchronized (this) {
                    if (mState != State.listenRequested && mState != State.recordRequested
                        && mState != State.quitRequested) {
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
            // Reset on every wake-up so each recording counts frames from zero.
            framesRecorded = 0;    // reset here

            if (mState == State.quitRequested) {
                return;
            }

            if ( mState == State.listenRequested ) {
                mState = State.listening;
                while (mState == State.listening) {
                    bytesRead = mController.getDataLine().read(mListenBuffer, 0,
                        mListenBuffer.length
                    );
                    // In lossless mode the line keeps its buffered input, so consecutive blocks
                    // are contiguous. Flushing drops the backlog, which keeps blocks current but
                    // leaves gaps between them.
                    if ( ! mController.isLossless()) {
                        mController.getDataLine().flush();
                    }
                    // A short read (the line was stopped) leaves bytes of the block before in
                    // the buffer, so only whole blocks are sent.
                    if (bytesRead == mListenBuffer.length) {
                        sendListenDataToController(mListenBuffer);
                    }
                }
            }

            if (mState == State.recordRequested) {
                mState = State.recording;
                // A state change is seen only after the blocking read returns, so stopping lags by
                // up to one buffer.
                while (mState == State.recording) {
                    bytesRead =
                        mController.getDataLine().read(mRecordBuffer, 0,
                        mRecordBuffer.length
                    );
                    // Frames are counted from the bytes the read actually returned.
                    framesRecorded += bytesRead / BYTES_PER_FRAME;
                    try {
                        // Only the bytes this read gave; the rest of the buffer holds earlier ones.
                        mOutputStream.write(mRecordBuffer, 0, bytesRead);
                        mController.setCounterValue(framesRecorded);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The whole recording is held in memory and sent once after stopping. The reset
                // makes the next recording start empty.
                byte[] dataBytes = mByteArrayOS.toByteArray();
                mByteArrayOS.reset();
                sendRecordDataToController(dataBytes);
            }

            if (mState == State.quitRequested) {
                break;
            }
        }
    }

    protected void sendRecordDataToController(byte[] bytes) {

        mController.getGeneratorFunction().setSamples(
            SampledSoundUtils.convertBytesToSamples(bytes,
            mController.getDataLine().getFormat(), 0));
    }

    /** This method converts the array
     * <code>bytes</code> to samples and sends them to the generator function
     * stored in
     * <code>mController</code>, preceded by the samples of the previous call,
     * so that consecutive blocks overlap by half.
     *
     * On the first call there are no previous samples, so only the current
     * block is sent.
     */
    protected void sendListenDataToController(byte[] bytes) {
        Samples s = SampledSoundUtils.convertBytesToSamples(bytes,
            mController.getDataLine().getFormat(), 0);
        Samples send = new Samples(s.start, s.step, null);

        if (mPrevData != null) {
            // Holds two blocks: the previous samples fill the first half and the current samples
            // the second. This relies on every block having the same length, which holds because
            // mListenBuffer has a fixed size. Blocks A, B, C are sent as A, AB, BC.
            Complex[] curr = new Complex[s.samples.length * 2];
            System.arraycopy(mPrevData, 0, curr, 0, mPrevData.length);
            System.arraycopy(s.samples, 0, curr, s.samples.length,
                s.samples.length);
            send.samples = curr;
        } else {
            send.samples = s.samples;
        }
        // Kept for the next call. It is never reset, so a later listening session starts with the
        // last block of the previous one.
        mPrevData = s.samples;

        mController.getGeneratorFunction().setSamples(send);
    }
}
