/*
 * Script function whose value is a recording made through a RecordSoundController dialog, which
 * postProcess opens. The first argument sets the sampling frequency (default 8000 Hz) and the
 * second sets the listen buffer size (default 512). setSamples stores a recording and notifies
 * this function's listeners. Until a recording arrives, generate yields dummy samples at the
 * current frequency.
 */
package org.galvomex.sound.sampled.functions;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.event.ChangeEvent;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.math.MathHelper;
import org.galvomex.math.MathHelperSampled;
import org.galvomex.sampled.Samples;
import org.galvomex.sound.utils.RecordSoundController;
import org.netlib.math.complex.Complex;

public class recordSound extends GeneratorFunction
{

  protected RecordSoundController mController = null;

  protected Samples mRecordedSamples = null;

  protected int mSamplingFrequency = 8000;

  protected int mListenBufferSize = 512;

  /**
   * Placeholder event used by setSamples, which has no real event to pass on.
   */
  private ChangeEvent mDummyChangeEvent = new ChangeEvent(new Object());

  public recordSound()
  {
    super();
    mNumberOfArguments = -1;
  }

  @Override
  public DefinedFunction generate(Complex[] inArgs)
      throws ComplexFunctionException
  {

    // Arguments are re-read on each call, so a changed frequency shapes the dummy samples.
    setParameters();
    if (mRecordedSamples == null)
    {
      return new DefinedFunction(MathHelperSampled.createDummySamples(mSamplingFrequency));
    }
    return new DefinedFunction(mRecordedSamples);
  }

  @Override
  public void postProcess() throws ComplexFunctionException
  {
    try
    {
      setParameters();
      mController = new RecordSoundController(this, mSamplingFrequency,
          mListenBufferSize);
      mController.showDialog();
      return;
    }
    catch (LineUnavailableException e)
    {
      throw new ComplexFunctionException(e.getMessage());
    }
  }

  @Override
  public void stateChanged(ChangeEvent inEvent)
  {
    // An exception while re-reading the arguments or updating the controller is dropped, and
    // listeners are still notified below.
    try
    {
      setParameters();
      mController.setParameterDependentData(mSamplingFrequency);
    }
    catch (Exception e)
    {

    }
    super.stateChanged(inEvent);
  }

  // ***************************helper methods*****************************
  protected void setParameters() throws ComplexFunctionException
  {

    if (mArgs == null)
    {
      return;
    }
    if (mArgs.length > 0)
    {
      mSamplingFrequency = (int) FunctionHelper.ensureComplex(mArgs[0]).re;
    }
    if (mArgs.length > 1)
    {
      // The buffer size becomes 2 raised to MathHelper.nextpow2 of the truncated second argument.
      mListenBufferSize = (int) Math
          .pow(2, MathHelper.nextpow2((int) FunctionHelper.ensureComplex(
              mArgs[1]).re));
    }
  }

  public void setSamples(Samples inRecording)
  {

    mRecordedSamples = inRecording;
    super.stateChanged(mDummyChangeEvent);
  }
}
