/*
 * Returns 1 when the two arguments differ in the real or the imaginary part, otherwise 0; a NaN
 * part always makes them unequal.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class notequal extends ComplexFunction
{

  public notequal()
  {
    mNumberOfArguments = 2;

  }

  public Complex invoke(Complex args[])
  {
    Complex Res = new Complex();
    if (args[0].re != args[1].re)
      Res.re = 1;
    else
      if (args[0].im != args[1].im)
         Res.re = 1;
    return Res;
  }
}
