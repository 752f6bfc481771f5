/*
 * Logical AND of two complex values, where a value counts as true when either of its parts is
 * nonzero; yields 1 or 0 in the real part.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class and extends ComplexFunction
{

  public and()
  {
    mNumberOfArguments = 2;

  }

  public Complex invoke(Complex args[])
  {
    Complex Res = new Complex();
    if (((args[0].re != 0) || (args[0].im != 0)) && ((args[1].re != 0) || (args[1].im != 0)))
      Res.re = 1;

    return Res;
  }
}
