/*
 * One Swing panel per sampled function, with Play, Pause, Stop and Loop controls. Each controller
 * converts the function's evaluated samples into 16-bit bytes in mData, opens a SourceDataLine at
 * the samples' rate and starts a PlaySoundThread, which is given this controller and its
 * accessors. The buttons only set flags and send requests to that thread. The panel listens to its
 * function: short functions, with 8192 base samples or fewer, write fresh data to the line on each
 * change, while longer ones regenerate at once if playing and otherwise on the next play.
 * showDialog builds the panels, and closing the dialog destroys each one.
 */
package org.galvomex.sound.utils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.io.GalvomexIO;
import org.galvomex.sampled.Samples;
import org.galvomex.sound.sampled.SampledSoundUtils;

public class PlaySoundController extends javax.swing.JPanel implements
    ChangeListener
{

  protected DefinedFunction mSourceFunction = null;

  /**
   * Bytes exposed through getData; each regeneration replaces the whole array.
   */
  protected byte[] mData = null;

  protected AudioFormat mFormat = null;

  /**
   * mStart, mSamplingF and mLength describe the samples the open line was set up for. They start
   * at zero, so the first setFunctionDependentData call finds a difference whenever the rate
   * rounds to a nonzero value.
   */
  protected double mStart;

  protected int mSamplingF;

  protected int mLength;

  protected DataLine.Info mInfo = null;

  protected SourceDataLine mDataLine = null;

  protected PlaySoundThread mPlayThread = null;

  protected boolean mIsBlocked = false;

  protected boolean mIsPlaying = false;

  /**
   * Set when the function changed while stopped in non-real-time mode; play regenerates before
   * starting.
   */
  protected boolean mNeedsRegeneration = false;

  /**
   * regenerateData runs while mPlayThread is still null, so on this first pass
   * setFunctionDependentData skips the stop and resume requests.
   */
  public PlaySoundController(DefinedFunction inSource) throws Exception
  {
    initComponents();
    if (!inSource.isBasedOnSampled())
    {
      throw new ComplexFunctionException("parameter must be a sampled function");
    }
    inSource.addChangeListener(this);
    mSourceFunction = inSource;
    functionNameLabel.setText(inSource.getSignature());
    regenerateData();
    mPlayThread = new PlaySoundThread(this);
    mPlayThread.start();
  }

  public SourceDataLine getDataLine()
  {
    return mDataLine;
  }

  public boolean isInLoop()
  {
    return loopCheckBox.isSelected();
  }

  /**
   * Rebuilds the line only when start, rate or length changed. For example, 8000 samples at step
   * 1/8000 replaced by 8000 other values with the same start keep the open line and format.
   */
  protected void setFunctionDependentData(Samples lSamples)
      throws LineUnavailableException
  {
    if(!functionBasicsDiffer(lSamples))
    {
      return;
    }
    // A stop is requested from the thread and the old line closed before the new line opens; the
    // thread resumes afterwards.
    if (mPlayThread != null)
    {
      mPlayThread.requestStop();
    }
    if (mDataLine != null)
    {
      mDataLine.stop();
      mDataLine.flush();
      mDataLine.close();
    }
    if(mSamplingF != (int) Math.round(1. / lSamples.step))
    {
      GalvomexIO.info.println("Player sampling frequency set to " +
          (int) Math.round(1 / lSamples.step) + "Hz");
    }
    // The line always uses the 16-bit mono default format, whatever the file's original format
    // was, because mData always comes from convertSamplesToBytes.
    mFormat = SampledSoundUtils.getDefaultAudioFormat((int) Math.round(1. / lSamples.step));
    mInfo = new DataLine.Info(SourceDataLine.class, mFormat);
    mDataLine = (SourceDataLine) AudioSystem.getLine(mInfo);
    mDataLine.open(mFormat);
    mDataLine.start();
    if (mPlayThread != null)
    {
      mPlayThread.resumeActivity();
    }
    // Updated last: the rate check above must compare against the old rate.
    mStart = lSamples.start;
    mSamplingF = (int) Math.round(1. / lSamples.step);
    mLength = lSamples.samples.length;
  }
  
  /**
   * The rate is compared after rounding, so steps that differ only below the rounding count as
   * equal.
   */
  protected boolean functionBasicsDiffer(Samples inSamples)
  {
    return  ( (mStart != inSamples.start) ||
              (mSamplingF != (int) Math.round(1. / inSamples.step)) ||
              (mLength != inSamples.samples.length));
  }

  protected byte[] getData()
  {
    return mData;
  }
  
  /**
   * Only resets the buttons; mIsPlaying keeps its value.
   */
  public void donePlaying()
  {
    setButtonsToStopped();
  }

  /**
   * Any exception is printed rather than thrown; if the conversion fails, mData and the line stay
   * as they were.
   */
  protected void regenerateData()
  {
    try
    {
      Samples lSamples = mSourceFunction.getEvaluatedSamples();
      if (isRealTimePlay())
      {
        // Real-time mode converts only the second half: 8000 samples give samples 4000 to 7999 and
        // 8000 bytes, and for an odd count the last sample is left out.
        mData = SampledSoundUtils.convertSamplesToBytes(lSamples,
            lSamples.samples.length/2, lSamples.samples.length/2);
      }
      else
      {
        mData = SampledSoundUtils.convertSamplesToBytes(lSamples,
                                                        0, lSamples.samples.length);
      }
      // Cleared before the line update, so a failing line change does not leave a regeneration
      // pending.
      mNeedsRegeneration = false;
      setFunctionDependentData(lSamples);
    }
    catch (Exception e)
    {
      GalvomexIO.err.println(e);
    }
  }

  /**
   * In real-time mode any playback is stopped, the data are regenerated and the whole buffer is
   * written straight to the line without going through play. Otherwise the data are rebuilt now
   * only while playing, or flagged for the next play.
   */
  public void stateChanged(ChangeEvent arg0)
  {
    try
    {
      // get data from function;
      // time domain expected;
      if (isRealTimePlay())
      {
        if (mIsPlaying)
        {
          stop();
        }
        regenerateData();
        mDataLine.write(mData, 0, mData.length);
      }
      else if (mIsPlaying)
      {
        regenerateData();
      }
      else
      {
        mNeedsRegeneration = true;
      }
    }
    catch (Exception e)
    {
      GalvomexIO.err.println(e);
    }
  }

  /**
   * A source that is not sampled makes its constructor throw, which ends the whole call. Only a
   * lone source starts playing at once. The dialog is non-modal, so this returns right after
   * showing it.
   */
  public static void showDialog(Vector<DefinedFunction> inSources)
      throws Exception
  {
    final JPanel lVPanel = new JPanel();
    lVPanel.setLayout(new BoxLayout(lVPanel, BoxLayout.Y_AXIS));
    PlaySoundController lController = null;
    Iterator<DefinedFunction> lSource = inSources.iterator();
    while (lSource.hasNext())
    {
      lController = new PlaySoundController(lSource.next());
      lVPanel.add(lController);
      if (inSources.size() == 1)
      {
        lController.play(); //start playing;
      }
    }
    JDialog lDialog = new JDialog();
    lDialog.addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e)
      {

        // Every controller is destroyed on close; a failure in one is ignored and the others are
        // still destroyed.
        Component[] lCtrls = lVPanel.getComponents();
        for (int i = 0; i < lCtrls.length; i++)
        {
          try
          {
            ((PlaySoundController) lCtrls[i]).destroy();
            GalvomexIO.info.println("Listeners removed: 1");
          }
          catch (Exception excep)
          {

          }
        }
      }
    });
    lDialog.getContentPane().add(lVPanel);
    lDialog.pack();
    lDialog.setTitle("Play Sound Controls...");
    lDialog.setVisible(true);
  }

  /**
   * Real-time mode is chosen from the base samples, while regenerateData converts the evaluated
   * samples.
   */
  public boolean isRealTimePlay()
  {
    return mSourceFunction.getBaseSamples().samples.length <= 8192;
  }

  /**
   * Does nothing in real-time mode, where stateChanged writes changes directly. A pending
   * regeneration runs first, and playback then starts with whatever mData holds.
   */
  public void play()
  {
    if (isRealTimePlay())
    {
      return;
    }
    if (mNeedsRegeneration)
    {
      try
      {
        regenerateData();
      }
      catch (Exception e)
      {

      }
    }
    mIsPlaying = true;
    setButtonsToStarted();
    mPlayThread.play();
  }

  /**
   * pause and stop differ only in the request sent to the thread; both reset the buttons and clear
   * mIsPlaying.
   */
  public void pause()
  {
    setButtonsToStopped();
    mIsPlaying = false;
    mPlayThread.requestPause();
  }

  public void stop()
  {
    setButtonsToStopped();
    mIsPlaying = false;
    mPlayThread.requestStop();
  }

  /**
   * Expects a line to have been opened; the line is closed before the listener is removed and the
   * thread is asked to quit.
   */
  public void destroy()
  {
    mDataLine.stop();
    mDataLine.flush();
    mDataLine.close();
    mSourceFunction.removeChangeListener(this);
    mPlayThread.requestQuit();
  }

  /**
   * stop re-enables Play, so Play must be disabled after it; unblockOperation does nothing unless
   * this ran first.
   */
  public void blockOperation()
  {
    stop();
    mIsBlocked = true;
    playButton.setEnabled(false);
  }

  public void unblockOperation()
  {
    if (!mIsBlocked)
    {
      return;
    }
    mIsBlocked = false;
    playButton.setEnabled(true);
  }

  protected void setButtonsToStopped()
  {
    playButton.setEnabled(true);
    pauseButton.setEnabled(false);
    stopButton.setEnabled(false);
  }

  protected void setButtonsToStarted()
  {
    playButton.setEnabled(false);
    pauseButton.setEnabled(true);
    stopButton.setEnabled(true);
  }

  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {
    // Row 0 holds the function name across two columns; row 1 holds Play, Pause, Stop and Loop.
    functionNameLabel = new JLabel();
    playButton = new JButton();
    pauseButton = new JButton();
    stopButton = new JButton();
    loopCheckBox = new JCheckBox();

    setLayout(new GridBagLayout());

    functionNameLabel.setText("No function");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 0);
    add(functionNameLabel, gridBagConstraints1);

    playButton.setText("Play");
    playButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        playButtonActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridheight = 2;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new java.awt.Insets(5, 10, 13, 0);
    add(playButton, gridBagConstraints1);

    pauseButton.setText("Pause");
    pauseButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        pauseButtonActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.gridheight = 2;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new java.awt.Insets(5, 11, 13, 0);
    add(pauseButton, gridBagConstraints1);

    stopButton.setText("Stop");
    stopButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        stopButtonActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 4;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridheight = 2;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new java.awt.Insets(5, 10, 13, 0);
    add(stopButton, gridBagConstraints1);

    loopCheckBox.setText("Loop");
    loopCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    loopCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
    loopCheckBox.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        loopCheckBoxActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 5;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new java.awt.Insets(5, 8, 0, 13);
    add(loopCheckBox, gridBagConstraints1);
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Loop has no action of its own; its state is read through isInLoop.
   */
  private void loopCheckBoxActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_loopCheckBoxActionPerformed
  }//GEN-LAST:event_loopCheckBoxActionPerformed

  private void stopButtonActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_stopButtonActionPerformed
    stop();
  }//GEN-LAST:event_stopButtonActionPerformed

  private void pauseButtonActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_pauseButtonActionPerformed
    pause();
  }//GEN-LAST:event_pauseButtonActionPerformed

  private void playButtonActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_playButtonActionPerformed
    play();
  }//GEN-LAST:event_playButtonActionPerformed
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JLabel functionNameLabel;

  private JCheckBox loopCheckBox;

  private JButton pauseButton;

  private JButton playButton;

  private JButton stopButton;
  // End of variables declaration//GEN-END:variables

}
