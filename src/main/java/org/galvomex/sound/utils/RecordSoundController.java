/*
 * Lets a user record or listen to sound from an audio input line and hands the samples to a
 * generator function through a companion RecordSoundThread. The constructor builds the widgets,
 * claims a static single-instance flag, opens the line at the given sampling frequency, starts the
 * thread and begins listening at once. The record and stop buttons and the listen checkbox go
 * through record(), listen() and stopRecording(), which set the button states, block or unblock an
 * attached player and forward the request to the thread. Changing the frequency auto-stops the
 * thread, reopens the line and resumes. Closing the dialog calls destroy(), which closes the line,
 * asks the thread to quit and releases the flag.
 */
package org.galvomex.sound.utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.io.GalvomexIO;
import org.galvomex.sound.sampled.SampledSoundUtils;
import org.galvomex.sound.sampled.functions.recordSound;

/**
 * Controller to start Complex-GALVOMEX's thread.
 */
public class RecordSoundController extends JPanel {

    /**
     * Complex-GALVOMEX's function, whose samples will be recorded.
     */
    protected recordSound mGeneratorFunction = null;
    /**
     * Used for audio input.
     */
    protected TargetDataLine mDataLine = null;
    /**
     * Associated thread.
     */
    protected RecordSoundThread mRecordThread = null;
    /**
     * Sampling frequency of the input line in Hz.
     */
    protected int mSamplingFrequency = 0;
    /**
     * Reference to player controller. Here because if we want to record sound,
     * we must avoid a situation that we are playing and recording sound at
     * the same time.
     */
    protected PlaySoundController mPlayer = null;
    /**
     * Indicates that last "recording" was actually listening.
     * Used when listenCheckBox is pressed during listening, then it is
     * unchecked, and button STOP is pressed. The first uncheck already
     * called stopRecording, so pressing STOP afterwards must not enable
     * the player again.
     */
    protected boolean mAfterListening = false;
    /**
     * True while a controller instance is active; only one may exist at a time.
     */
    protected static boolean sControllerActive = false;

    /**
     * Creates the controller panel, opens the input line and starts listening.
     */
    public RecordSoundController(
        recordSound generatorFunction,
        int samplingFrequency,
        int listenBufferSize)
    throws LineUnavailableException,ComplexFunctionException {

        // Must run first: the button, label and checkbox fields stay null until it has built them.
        initComponents();

        // The panel starts in the stopped layout; listen() at the end of the constructor moves it
        // to the listening layout.
        setButtonsToStopped();
        // When lossless is selected, the thread does not flush the line after each listening read,
        // so input between consecutive blocks is kept rather than dropped.
        losslessCheckBox.setSelected(true);

        // The flag is static, so it covers all instances and is cleared in destroy(), or when the
        // line fails to open below. It is checked after initComponents(), so a rejected second
        // controller builds its widgets but never opens a line or starts a thread.
        if (sControllerActive) {
            throw new ComplexFunctionException(
                "RecordSoundController already active..."
            );
        } else {
            sControllerActive = true;
        }

        mGeneratorFunction = generatorFunction;
        functionNameLabel.setText(mGeneratorFunction.getRegisteredFunction().
            getSignature()
        );

        // mSamplingFrequency is still 0 and mRecordThread still null here, so any nonzero
        // frequency opens the line and no auto-stop or resume happens.
        try {
            setParameterDependentData(samplingFrequency);
        } catch (LineUnavailableException | RuntimeException e) {
            // Releases the flag so a later controller can still be created; the exception is then
            // rethrown to the caller.
            sControllerActive = false;
            throw e;
        }

        // Created only after the line is open, because the thread's run() reads the frame size
        // from the line's format.
        mRecordThread = new RecordSoundThread(this, listenBufferSize);
        mRecordThread.start();
        GalvomexIO.info.println("Recorder - listen buff size: " + listenBufferSize
            + " samples."
        );
        // Listening begins immediately and blocks the attached player, if any.
        listen();
    }

    /**
     * Only the sampling frequency is compared; the first call always differs because the field
     * starts at 0.
     */
    protected boolean basicParametersDiffer(int samplingFreq) {
        if (samplingFreq != mSamplingFrequency) {
            return true;
        }
        return false;
    }

    /*
     * The sampling frequency determines the format of the input line, so
     * the line is reopened whenever it changes.
     */
    public void setParameterDependentData (int samplingFreq)
    throws LineUnavailableException {
        // An unchanged frequency returns at once, leaving the open line and the thread's activity
        // untouched.
        if ( ! basicParametersDiffer(samplingFreq)) {
            return;
        }
        mSamplingFrequency = samplingFreq;
        GalvomexIO.info.println("Recorder frequency set to "
            + mSamplingFrequency + "Hz"
        );

        // requestAutoStop waits until the thread is waiting, so it is no longer reading from the
        // line closed below. It remembers listening so that it can be resumed; an active recording
        // ends, and its collected bytes are still sent to the generator function.
        if (mRecordThread != null) {
            mRecordThread.requestAutoStop();
        }
        // The old line is stopped, flushed and closed before a line for the new format is
        // obtained.
        if (mDataLine != null) {
            mDataLine.stop();
            mDataLine.flush();
            mDataLine.close();
        }

        //set up target data line
        AudioFormat format =
            SampledSoundUtils.getDefaultAudioFormat(mSamplingFrequency);
            
        // AudioSystem.getLine throws if no installed line matches this info; the exception leaves
        // the method before the thread is resumed.
        DataLine.Info datalineInfo = new DataLine.Info(
            TargetDataLine.class, format);
        mDataLine =
            (TargetDataLine) AudioSystem.getLine(datalineInfo);
        // The line is opened with the format and started so that the thread's blocking reads
        // receive data.
        mDataLine.open(format);
        mDataLine.start();

        // Restarts listening if the auto-stop interrupted it; otherwise the thread calls
        // doneRecording() so the buttons show the stopped state.
        if (mRecordThread != null) {
            mRecordThread.resumeActivity();
        }
    }

    public TargetDataLine getDataLine () {
        return mDataLine;
    }

    /**
     * Called by the thread after each recording read, with the running total of frames read.
     */
    public void setCounterValue (int value) {
        counterValue.setText(String.valueOf(value));
    }

    public recordSound getGeneratorFunction () {
        return mGeneratorFunction;
    }

    public void attachPlayer (PlaySoundController player) {
        mPlayer = player;
    }

    /**
     * Player operation is blocked while listening or recording and unblocked again by a stop, so
     * the panel is never playing and recording at the same time.
     */
    protected void enablePlayer () {
        if (mPlayer == null) {
           return;
        }
        mPlayer.unblockOperation();
    }

    protected void disablePlayer () {
        if (mPlayer == null) {
            return;
        }
        mPlayer.blockOperation();
    }

    /**
     * The thread reads this on every listening read to decide whether to flush the line.
     */
    public boolean isLossless () {
        return losslessCheckBox.isSelected();
    }

    /**
     * Wraps this panel in a new dialog whose closing calls destroy(); any exception while building
     * it is printed to GalvomexIO.err instead of being thrown.
     */
    public void showDialog() {
        try {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(this);
            JDialog dialog = new JDialog();
            dialog.addWindowListener(new WindowAdapter() {
               @Override
               public void windowClosing(WindowEvent e) {
                  destroy();
               }
            });
            dialog.getContentPane().add(panel);
            dialog.pack();
            dialog.setTitle("Record Sound...");
            dialog.setVisible(true);
        } catch (Exception err) {
            err.printStackTrace(GalvomexIO.err);
        }
    }

    /**
     * Clearing mAfterListening makes the following stopRecording() unblock the player.
     */
    public void record () {
        disablePlayer();
        setButtonsToRecording();
        mAfterListening = false;
        mRecordThread.record();
    }

    /**
     * The player is unblocked only when the last started activity was a recording. requestStop()
     * blocks, polling every 10 ms, until the thread is waiting again; a recording is handed to the
     * generator function before that happens.
     */
    public void stopRecording() {
        if ( ! mAfterListening) {
            enablePlayer();
        }
        mAfterListening = false;
        setButtonsToStopped();
        mRecordThread.requestStop();
    }

    /**
     * The flag is set after the request, so the next stopRecording() leaves the player blocked.
     */
    public void listen() {
        disablePlayer();
        setButtonsToListening();
        mRecordThread.listen();
        mAfterListening = true;
    }

    /**
     * Called by the thread's resumeActivity() when no listening was interrupted, so the buttons
     * match the idle thread.
     */
    public void doneRecording() {
        setButtonsToStopped();
    }

    //closing
    public void destroy() {
        // The line is stopped, flushed and closed before the thread is told to quit; the static
        // flag is cleared last so that a new controller can be created afterwards.
        mDataLine.stop();
        mDataLine.flush();
        mDataLine.close();
        mRecordThread.requestQuit();
        sControllerActive = false;
    }

    /**
     * While recording, only Stop is usable; listen is cleared and disabled so it cannot start
     * listening mid-recording.
     */
    protected void setButtonsToRecording() {
        recordButton.setEnabled(false);
        stopButton.setEnabled(true);
        listenCheckBox.setEnabled(false);
        listenCheckBox.setSelected(false);
    }

    /**
     * Stopped: Record and listen are available and Stop is disabled because there is nothing to
     * stop.
     */
    protected void setButtonsToStopped() {
        recordButton.setEnabled(true);
        stopButton.setEnabled(false);
        listenCheckBox.setEnabled(true);
        listenCheckBox.setSelected(false);
    }

    /**
     * Listening: all three controls stay enabled, so the user can start a recording or stop
     * listening, and the counter is reset to 0.
     */
    protected void setButtonsToListening() {
        recordButton.setEnabled(true);
        stopButton.setEnabled(true);
        listenCheckBox.setEnabled(true);
        listenCheckBox.setSelected(true);
        counterValue.setText("0");
    }

    /**
     * Row 0 holds the function name, the "Count:" text and the counter value; row 1 holds Record,
     * Stop, listen and lossless, each anchored to the north-west of its cell.
     */
    private void initComponents() {
        recordButton = new JButton();
        stopButton = new JButton();
        functionNameLabel = new JLabel();
        counterStaticText = new JLabel();
        counterValue = new JLabel();
        listenCheckBox = new JCheckBox();
        losslessCheckBox = new JCheckBox();

        setLayout(new GridBagLayout());

        recordButton.setText("Record");
        recordButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                recordButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 10, 18, 0);
        add(recordButton, gridBagConstraints);

        stopButton.setText("Stop");
        stopButton.addActionListener(
            new ActionListener() {
                public void actionPerformed
                    (ActionEvent evt) {
                    stopButtonActionPerformed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 4, 18, 0);
        add(stopButton, gridBagConstraints);

        functionNameLabel.setText("No function");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(functionNameLabel, gridBagConstraints);

        counterStaticText.setText("Count:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 34, 0, 0);
        add(counterStaticText, gridBagConstraints);

        counterValue.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 9, 0, 0);
        add(counterValue, gridBagConstraints);

        listenCheckBox.setText("listen");
        listenCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        listenCheckBox.setMargin(new Insets(0, 0, 0, 0));
        listenCheckBox.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    listenCheckBoxActionPerformed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(15, 8, 18, 0);
        add(listenCheckBox, gridBagConstraints);

        losslessCheckBox.setText("lossless");
        losslessCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        losslessCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(15, 8, 18, 22);
        add(losslessCheckBox, gridBagConstraints);

    }

    /**
     * Checking the box starts listening; unchecking it stops, and because mAfterListening is still
     * set, the player stays blocked.
     */
    private void listenCheckBoxActionPerformed(ActionEvent evt) {

        if (listenCheckBox.isSelected()) {
            listen();
        } else {
            stopRecording();
        }
    }

    private void stopButtonActionPerformed(ActionEvent evt) {

        stopRecording();
    }

    private void recordButtonActionPerformed(ActionEvent evt) {

        record();
    }
    // Variables declaration - do not modify
    private JButton recordButton;
    private JButton stopButton;
    private JLabel functionNameLabel;
    private JLabel counterStaticText;
    private JLabel counterValue;
    private JCheckBox listenCheckBox;
    private JCheckBox losslessCheckBox;
    // End of variables declaration
}
