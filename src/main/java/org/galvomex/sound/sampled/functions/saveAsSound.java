/*
 * Writes a sampled function's evaluated samples to a WAVE file as 16-bit mono PCM through
 * GalvoMexAudioInputStream, at a rate of 1/step rounded.
 */
package org.galvomex.sound.sampled.functions;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.sampled.Samples;
import org.galvomex.sound.sampled.GalvoMexAudioInputStream;
import org.galvomex.utils.Utils;
import org.netlib.math.complex.Complex;

public class saveAsSound extends ComplexFunction
{

  public saveAsSound()
  {
    mNumberOfArguments = 2;
  }

  @Override
  public Complex invoke(Complex[] inArgs) throws Exception
  {

    if ((inArgs == null) || (inArgs.length != 2))
    {
      throw new ComplexFunctionException("saveSound takes two arguments...");
    }

    Samples lSamples = FunctionHelper.ensureSampledFunction(inArgs[0])
        .getEvaluatedSamples();

    String lFileName = Utils.normalizeFileName(FunctionHelper
        .ensureString(inArgs[1]));

    AudioSystem.write(new GalvoMexAudioInputStream(lSamples),
        AudioFileFormat.Type.WAVE, new File(lFileName));

    // The result counts only sample data bytes, two per sample, so 1000 samples give 2000; the
    // WAVE header is not counted.
    return new Complex(lSamples.samples.length * 2);
  }
}
