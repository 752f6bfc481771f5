/*
 * Turns a sequence of numbers into MIDI notes, plays single notes live and saves the last played
 * sequence as a MIDI file. The constructor opens the default sequencer and synthesizer, registers
 * the panel with MidiPanelFactory and builds one control per setting. A producer calls play with
 * an origin point; play asks the producer for a bounded number sequence, maps each value linearly
 * from the base note towards the top note, writes NOTE_ON/NOTE_OFF events into a fresh one-track
 * sequence and starts the sequencer. The base and top spinners keep mPitchSpan in step for that
 * mapping, and the remembered producer, origin and sequence let Play replay and Save write the
 * result.
 */
package org.galvomex.sound.midi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.galvomex.math.DoublePoint;
import org.galvomex.utils.BoundedNumberSequence;
import org.galvomex.utils.ExecutionMode;
import org.galvomex.utils.NumberSequenceProducer;
import org.galvomex.utils.Utils;

public class PlayMidiPanel extends JPanel implements ActionListener, ChangeListener
{
    /**
     * Filled once in the constructor: mReceiver takes the live notes, mChannels is indexed by the
     * channel spinner value, and mInstruments supplies the names in the instrument combo.
     */
    Synthesizer mSynth;
    Receiver mReceiver;
    Sequencer mSequencer;
    MidiChannel mChannels[];
    Instrument mInstruments[];
    /**
     * Last sequence built by play; Save returns early while it is null.
     */
    Sequence mSequence = null;

    /**
     * Semitones from the base note to the top note, kept equal to top minus base by stateChanged
     * and used by play to scale values; mBase only seeds the spinners, so base 60 starts with a
     * top of 76.
     */
    int mPitchSpan = 16;
    int mBase = 60;

    JLabel mInfoLabel;
    JButton mPlayBaseNoteButton;
    JButton mPlayTopNoteButton;
    JSpinner mBaseNote;
    JSpinner mTopNote;
    JSpinner mChannelSpinner;
    JComboBox mInstrument;
    JSpinner mVelosity;
    JSpinner mNoteLength;
    JSpinner mInterval;
    JSpinner mTicks;
    JSpinner mTempo;
    JSpinner mLength;
    JSpinner mSettle;

    JButton mPlayButton;
    JButton mStopButton;
    JButton mSaveButton;
    /**
     * Producer and origin of the latest play call, kept so the Play button can rebuild the same
     * passage with changed settings.
     */
    NumberSequenceProducer mProducer;
    DoublePoint mSequenceOrigin; 


    public PlayMidiPanel()
    {
        // Every new panel registers itself with MidiPanelFactory; PlayText plays through the panel
        // that factory's getPanel returns.
        MidiPanelFactory.registerPanel(this);

        try
        {
            // The sequencer plays built sequences, while the synthesizer's receiver plays the live
            // notes of the two Play Note buttons; the channel and instrument arrays set the
            // channel spinner range and the combo entries below.
            mSequencer = MidiSystem.getSequencer();
            mSequencer.open();
            mSynth = MidiSystem.getSynthesizer();
            mSynth.open();
            mReceiver = mSynth.getReceiver();
            mChannels = mSynth.getChannels();
            mInstruments= mSynth.getAvailableInstruments(); 
        }
        catch (MidiUnavailableException e)
        {
            System.out.println(e);
        }

        JPanel infoPanel = new JPanel();
        mInfoLabel = new JLabel("x: y:");
        infoPanel.add(mInfoLabel);

        JPanel baseNotePanel = new JPanel();
        JLabel baseNoteLabel = new JLabel("Base Note:");
        mBaseNote = new JSpinner(new SpinnerNumberModel(mBase, 0, 127, 1));
        mBaseNote.addChangeListener(this);
        mPlayBaseNoteButton = new JButton("Play Note");
        // Listens on the button model rather than for actions so the note sounds while the mouse
        // is held and stops on release; the model also fires on rollover and press changes, so
        // mIsPressed lets only the first armed event send NOTE_ON, while every unarmed event sends
        // NOTE_OFF.
        mPlayBaseNoteButton.getModel().addChangeListener(new ChangeListener()
        {
            boolean mIsPressed = false;
            public void stateChanged(ChangeEvent e) 
            {
                ButtonModel model = mPlayBaseNoteButton.getModel();
                boolean armed = model.isArmed();
                if(armed && ! mIsPressed)
                {
                    mIsPressed = true;  
                    // Offset -1 with a null track sends the note straight to the synthesizer
                    // receiver instead of into a sequence.
                    startNote(((Integer)mBaseNote.getValue()).intValue(), 
                            ((Integer)mVelosity.getValue()).intValue(), 
                            ((Integer)mChannelSpinner.getValue()).intValue(),
                            -1, null);
                }            
                if(!armed)
                {
                    mIsPressed = false; 
                    stopNote(((Integer)mBaseNote.getValue()).intValue(), 
                            ((Integer)mVelosity.getValue()).intValue(), 
                            ((Integer)mChannelSpinner.getValue()).intValue(),
                            -1, null);
                }
            }                                                                                                 
        });

        baseNotePanel.add(baseNoteLabel);
        baseNotePanel.add(mBaseNote);  
        baseNotePanel.add(mPlayBaseNoteButton);

        JPanel topNotePanel = new JPanel();
        JLabel topNoteLabel = new JLabel("Top Note:");
        // The top note's minimum is 1 so it can always sit one above a base of 0.
        mTopNote = new JSpinner(new SpinnerNumberModel(mBase + mPitchSpan, 1, 127, 1));
        mTopNote.addChangeListener(this);
        mPlayTopNoteButton = new JButton("Play Note");
        // Same press-and-hold handling as the base note button, for the top note.
        mPlayTopNoteButton.getModel().addChangeListener(new ChangeListener()
        {
            boolean mIsPressed = false;
            public void stateChanged(ChangeEvent e) 
            {
                ButtonModel model = mPlayTopNoteButton.getModel();
                boolean armed = model.isArmed();
                if(armed && ! mIsPressed)
                {
                    mIsPressed = true;  
                    startNote(((Integer)mTopNote.getValue()).intValue(), 
                            ((Integer)mVelosity.getValue()).intValue(),  
                            ((Integer)mChannelSpinner.getValue()).intValue(),
                            -1, null);
                }            
                if(!armed)
                {
                    mIsPressed = false; 
                    stopNote(((Integer)mTopNote.getValue()).intValue(), 
                            ((Integer)mVelosity.getValue()).intValue(),  
                            ((Integer)mChannelSpinner.getValue()).intValue(),
                            -1, null);
                }
            }                                                                                                 
        });
        topNotePanel.add(topNoteLabel);
        topNotePanel.add(mTopNote);
        topNotePanel.add(mPlayTopNoteButton);

        JPanel channelPanel = new JPanel();
        channelPanel.add(new JLabel("Channel:"));
        // Covers 0 up to the synthesizer channel count minus one, so the value indexes mChannels
        // directly.
        mChannelSpinner = new JSpinner(new SpinnerNumberModel(0, 0, mChannels.length - 1, 1));
        mChannelSpinner.addChangeListener(this);
        channelPanel.add(mChannelSpinner);

        JPanel instrumentPanel = new JPanel();
        instrumentPanel.add(new JLabel("Instrument:"));
        String strNamesList[] = new String[mInstruments.length];
        for(int i = 0; i < mInstruments.length; i++)
            strNamesList[i] =  mInstruments[i].getName();
        mInstrument = new JComboBox(strNamesList);
        // Shows the instrument currently set on channel 0, using its program number as the combo
        // index.
        mInstrument.setSelectedIndex(mChannels[((Integer)mChannelSpinner.getValue()).intValue()].getProgram());
        // Added after the initial selection, so that selection sends no program change.
        mInstrument.addActionListener(this);
        instrumentPanel.add(mInstrument);


        JPanel velosityPanel = new JPanel();
        velosityPanel.add(new JLabel("Velosity:"));
        mVelosity = new JSpinner(new SpinnerNumberModel(90, 0, 127, 1));
        velosityPanel.add(mVelosity);

        JPanel noteLengthPanel = new JPanel();
        noteLengthPanel.add(new JLabel("Note Length:"));
        // Note length and interval are in sequence ticks: each note starts interval ticks after
        // the previous one and lasts note-length ticks.
        mNoteLength = new JSpinner(new SpinnerNumberModel(1, 0, 127, 1));
        noteLengthPanel.add(mNoteLength);

        JPanel intervalPanel = new JPanel();
        intervalPanel.add(new JLabel("Interval:"));
        mInterval = new JSpinner(new SpinnerNumberModel(2, 0, 127, 1));
        intervalPanel.add(mInterval);

        JPanel ticksPanel = new JPanel();
        ticksPanel.add(new JLabel("Ticks per beat:"));
        // Becomes the PPQ resolution of each new sequence: with 4 ticks per beat at tempo 120 a
        // tick lasts 0.125 seconds, so the default interval of 2 spaces notes 0.25 seconds apart.
        mTicks = new JSpinner(new SpinnerNumberModel(4, 1, 127, 1));
        ticksPanel.add(mTicks);

        JPanel tempoPanel = new JPanel();
        tempoPanel.add(new JLabel("Tempo:"));
        mTempo = new JSpinner(new SpinnerNumberModel(120, 1, 1000, 1));
        tempoPanel.add(mTempo);

        JPanel lengthPanel = new JPanel();
        lengthPanel.add(new JLabel("Recording Length:"));
        // Recording length is the number of values asked of the producer; settle iterations are
        // passed to it unchanged.
        mLength = new JSpinner(new SpinnerNumberModel(20, 1, 1000, 1));
        lengthPanel.add(mLength);

        JPanel settlePanel = new JPanel();
        settlePanel.add(new JLabel("Settle Iterations:"));
        mSettle = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 50));
        settlePanel.add(mSettle);


        JPanel buttonPanel = new JPanel();
        mPlayButton = new JButton("Play");
        mPlayButton.addActionListener(this);
        buttonPanel.add(mPlayButton);
        mStopButton = new JButton("Stop");
        mStopButton.addActionListener(this);
        buttonPanel.add(mStopButton);
        mSaveButton = new JButton("Save");
        mSaveButton.addActionListener(this);
        buttonPanel.add(mSaveButton);


        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        add(infoPanel);
        add(topNotePanel);
        add(baseNotePanel);        
        add(velosityPanel);
        add(noteLengthPanel);
        add(intervalPanel);
        add(ticksPanel);
        add(tempoPanel);
        add(channelPanel);
        add(instrumentPanel);
        add(lengthPanel);
        add(settlePanel);
        add(buttonPanel);
    }

    /**
     * Dispatches by event source; each branch returns, so only one runs per event.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if(source == mInstrument)
        {
            // Uses the combo index directly as the program of the selected channel; live notes and
            // the program change written by play both pick it up from the channel.
            mChannels[((Integer)mChannelSpinner.getValue()).intValue()].programChange(mInstrument.getSelectedIndex());
            return;
        }
        if(source == mPlayButton)
        {
            // Replays the last producer and origin; before the first play() there is none, and
            // Play does nothing. While the sequencer is running this stops it instead, and play()
            // returns null, which clears mSequence and disables Save until the next play.
            if(mProducer != null)
                mSequence = play(mProducer, mSequenceOrigin);
            return;
        }
        if(source == mStopButton)
        {
            mSequencer.stop();
            return;
        }
        if(source == mSaveButton)
        {
            if(mSequence == null)
                return;
            // Of the MIDI file types supported for this sequence, the highest number is chosen, so
            // type 1 wins over type 0 when both are offered; an empty list leaves type 0.
            int fileTypes[] = MidiSystem.getMidiFileTypes(mSequence);
            int type = 0;
            for(int i = 0; i < fileTypes.length; i++)
            {
                if(fileTypes[i] > type)
                    type = fileTypes[i];
            }
            String fileName = null;  
            JFileChooser fc = new JFileChooser();
            try
            {
                // A failure getting the install path ends the save before any dialog is shown.
                fc.setCurrentDirectory(new File(ExecutionMode.getGalvomexPath()));
            }
            catch(Exception ex)
            {
                System.err.println(ex);
                return;
            }
            int returnVal = fc.showSaveDialog(null);
            if(returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = fc.getSelectedFile();
                if(file != null)
                    fileName = file.getAbsolutePath().replaceFirst("\\.[^\\/\\.]*$","");
            }
            if(fileName == null)
                return;
            try
            {
                File file = new File(fileName + ".mid");
                // An existing file is overwritten only when the dialog returns OK_OPTION, which
                // has the same value as the Yes result; No, Cancel or closing the dialog skip the
                // write.
                if(!file.exists() || JOptionPane.showConfirmDialog(this, "The file exists. Do you want to override?") 
                        == JOptionPane.OK_OPTION)
                    MidiSystem.write(mSequence, type, file);
            }
            catch(Exception ex)
            {
                System.out.println(ex);
            }            
        }
    }


    /**
     * Called by producers and by the Play button; returns the built sequence, or null when the
     * call only stopped a running sequencer.
     */
    public Sequence play(NumberSequenceProducer producer, DoublePoint sequenceOrigin)
    {
        // Stored before the running check, so even a call that only stops playback replaces what
        // Play will replay.
        mProducer = producer;
        mSequenceOrigin = sequenceOrigin;
        if(mSequencer.isRunning())
        {
            mSequencer.stop();
            return null;
        }

        int channel = ((Integer)mChannelSpinner.getValue()).intValue();
        // Each play starts from a new sequence whose only track begins with a program change for
        // the channel's current instrument, so a saved file keeps that sound.
        Sequence sequence = createEmptySequenece(channel, mChannels[channel].getProgram(), ((Integer)mTicks.getValue()).intValue());
        Track track = sequence.getTracks()[0];        
 
        mSequenceOrigin = sequenceOrigin;
        // Shows the origin, each coordinate passed through Utils.trimDouble with 5.
        mInfoLabel.setText("x:" + Utils.trimDouble(String.valueOf(mSequenceOrigin.x), 5) + 
                           " y:" + Utils.trimDouble(String.valueOf(mSequenceOrigin.y), 5));
        BoundedNumberSequence seq = mProducer.getSequence(((Integer)mLength.getValue()).intValue(), 
                                                          ((Integer)mSettle.getValue()).intValue(), 
                                                          mSequenceOrigin);
       
        // Now we have a sequence, translate it into notes
        for(int t = 0; t < seq.mSequence.length; t++)
        {
            // Scales a value linearly from the producer's bounds towards base plus mPitchSpan and
            // truncates: with base 60, span 16 and bounds 32 to 127, the value 65 gives 16/95*33 =
            // 5.56, so note 65.
            int note = ((Integer)mBaseNote.getValue()).intValue() + 
                       (int)((mPitchSpan / (seq.mUpperBound - seq.mLowerBound) * (seq.mSequence[t] - seq.mLowerBound)));
            // Value t starts at tick t*interval and stops note-length ticks later: with interval 2
            // and length 1, t = 3 sounds from tick 6 to tick 7; a length of 0 puts on and off on
            // the same tick.
            startNote(note, 
                      ((Integer)mVelosity.getValue()).intValue(), 
                      ((Integer)mChannelSpinner.getValue()).intValue(),                       
                      t * ((Integer)mInterval.getValue()).intValue(), track);
            stopNote(note, 
                     ((Integer)mVelosity.getValue()).intValue(), 
                     ((Integer)mChannelSpinner.getValue()).intValue(),                       
                      t * ((Integer)mInterval.getValue()).intValue() + ((Integer)mNoteLength.getValue()).intValue(), track);
        } 
        // The sequence is remembered for Save only after it is handed to the sequencer.
        startSequencer(sequence);
        mSequence = sequence;
        return sequence;
    }

    /**
     * Handles the channel, base and top spinners; base and top are read before dispatch.
     */
    public void stateChanged(ChangeEvent e)
    {
        Object source = e.getSource();
        int base = ((Integer)mBaseNote.getValue()).intValue();
        int top = ((Integer)mTopNote.getValue()).intValue();
        if(source == mChannelSpinner)
        {
            // Setting the combo can fire actionPerformed, which then applies that same program to
            // the channel, leaving it unchanged.
            mInstrument.setSelectedIndex(mChannels[((Integer)mChannelSpinner.getValue()).intValue()].getProgram());
            return;
        }
        if(source == mBaseNote)
        {
            // This setValue fires stateChanged again for mTopNote. Because top is then base +
            // mPitchSpan, the span is left unchanged, unless the top stops at the highest note
            // 127 and the span shrinks.
            mTopNote.setValue(new Integer(Math.min(base + mPitchSpan, 127)));
            return;
        }
        if(source == mTopNote)
        {
            // A top at or below the base is pushed to base + 1 with a span of 1, so a base of 70
            // and a typed top of 65 give 71; that setValue re-enters here with top above base and
            // sets the span to 1 again.
            if(top <= base)
            {
                mTopNote.setValue(new Integer(base + 1));
                mPitchSpan = 1;
            }
            else
            {
                // Otherwise the span follows the gap: base 60 and top 72 give 12, which later base
                // changes keep.
                mPitchSpan = top - base;
            }
        }
    }

    /**
     * A sequence the sequencer rejects is only printed and start still runs; the tempo is set just
     * after start, in beats per minute from the Tempo spinner.
     */
    private void startSequencer(Sequence sequence)
    {
        try
        {
            mSequencer.setSequence(sequence);
        }
        catch(InvalidMidiDataException ex)
        {
            System.out.println(ex);
        }

        mSequencer.start();
        mSequencer.setTempoInBPM(((Integer)mTempo.getValue()).intValue());
    }

    /**
     * With offset -1 the message goes to the synthesizer at once; any other offset is the tick at
     * which the event is added to track, which must then be non-null.
     */
    public void startNote(int note, int velosity, int channel,  int offset, Track track)
    {
        setShortMessage(ShortMessage.NOTE_ON, note, velosity, channel, offset, track);
    }

    public void stopNote(int note, int velosity, int channel,  int offset, Track track)
    {
        setShortMessage(ShortMessage.NOTE_OFF, note, velosity, channel, offset, track);
    }

    private void setShortMessage(int command, int note, int velosity, int channel, int offset, Track track)
    {
        ShortMessage msg = new ShortMessage();
        try
        {
            msg.setMessage(command, channel, note, velosity);
            if(offset == -1)
            {
               // A timestamp of -1 marks the message as having no time stamp, so the receiver
               // plays it as soon as it arrives.
               mReceiver.send(msg, offset); 
            }
            else
            {
                track.add(new MidiEvent(msg, offset));
            }
        }
        catch(InvalidMidiDataException ex)
        {
            System.out.println(ex);
        }                
    }

    /**
     * Builds a PPQ sequence using ticks per quarter note as resolution, with one track holding a
     * program change at tick 0; on invalid data the error is printed and the result may be null or
     * lack that track.
     */
    Sequence createEmptySequenece(int channel, int program, int ticks)
    {
        Sequence s = null;
        try
        {
            s = new Sequence(Sequence.PPQ, ticks);  
            ShortMessage changeInstrument = new ShortMessage();
            changeInstrument.setMessage(ShortMessage.PROGRAM_CHANGE, channel, program, 0);
            MidiEvent changeInstrumentEv = new MidiEvent(changeInstrument, (long)0);
            Track t = s.createTrack();
            t.add(changeInstrumentEv);
        }
        catch(InvalidMidiDataException e)
        { 
            System.out.println(e);
        }        
        return s;
    }


    /**
     * Shows the panel in a visible dialog and returns it; closing the window calls
     * MidiPanelFactory.panelClosing rather than exiting.
     */
    public static PlayMidiPanel createDialog()
    {
        JDialog frame = new JDialog();
        frame.setTitle("Play Sequence");
        PlayMidiPanel panel = new PlayMidiPanel();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                MidiPanelFactory.panelClosing();
            }
        });
        frame.getContentPane().add(panel);        
        frame.pack();
        frame.setVisible(true);
        return panel;
    }

    /**
     * Standalone launch shows the panel alone in a frame that ends the program on close; with no
     * producer yet, Play does nothing.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        PlayMidiPanel panel = new PlayMidiPanel();
        frame.getContentPane().add(panel);        
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }        
        });
        frame.pack();
        frame.setVisible(true);

    }
}
