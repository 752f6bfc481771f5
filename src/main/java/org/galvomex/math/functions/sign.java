/*
 * Returns 1, -1 or 0 from the sign of the real part alone; the imaginary part is ignored, and a
 * real part of zero or NaN gives 0.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class sign extends ComplexFunction
{

  public sign()
  {
    mNumberOfArguments = 1;

  }

  public Complex invoke(Complex args[])
  {
    Complex Res = new Complex();
    if (args[0].re > 0)
      Res.re = 1;

    if (args[0].re < 0)
      Res.re = -1;

    return Res;
  }
}
