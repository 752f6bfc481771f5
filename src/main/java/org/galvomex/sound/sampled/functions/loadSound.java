/*
 * Script function that loads a sound file as a sampled function through
 * SampledSoundUtils.readSoundFile. The first argument is the file name. An optional second
 * argument, truncated to an integer, selects the zero-based channel, and without it the first
 * channel is used.
 */
package org.galvomex.sound.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sound.sampled.SampledSoundUtils;
import org.galvomex.utils.Utils;
import org.netlib.math.complex.Complex;

public class loadSound extends GeneratorFunction
{

  public loadSound()
  {
    mNumberOfArguments = -1;
  }

  @Override
  public DefinedFunction generate(Complex[] inArgs)
      throws ComplexFunctionException
  {

    if ((inArgs == null) || (inArgs.length == 0))
    {
      throw new ComplexFunctionException("loadSound takes at least one parameter...");
    }
    String lFileName = Utils.normalizeFileName(FunctionHelper
        .ensureString(inArgs[0]));
    int lChannel = 0;
    if (inArgs.length > 1)
    {
      Complex lTmpArg = FunctionHelper.ensureComplex(inArgs[1]);
      lChannel = (int) lTmpArg.re;
    }
    return new DefinedFunction(SampledSoundUtils.readSoundFile(lFileName,
        lChannel));
  }
}
