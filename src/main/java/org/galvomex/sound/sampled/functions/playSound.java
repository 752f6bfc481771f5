/*
 * Opens the play dialog for the sampled functions among its arguments; each argument that is not
 * sampled is reported and left out. Returns zero once showDialog returns.
 */
package org.galvomex.sound.sampled.functions;

import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.io.GalvomexIO;
import org.galvomex.sound.utils.PlaySoundController;
import org.netlib.math.complex.Complex;

public class playSound extends ComplexFunction
{

  public playSound()
  {
    mNumberOfArguments = -1;
  }

  @Override
  public Complex invoke(Complex[] inArgs) throws Exception
  {

    Vector lFuncs = new Vector();
    for (int i = 0; i < inArgs.length; i++)
    {
      try
      {
        lFuncs.add(FunctionHelper.ensureSampledFunction(inArgs[i]));
      }
      catch (Exception e)
      {
        GalvomexIO.err.println("Parameter " + i + " not sampled...");
      }
    }
    PlaySoundController.showDialog(lFuncs);
    return new Complex();
  }

}
