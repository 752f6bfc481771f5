/*
 * Logical OR: returns 1 when any part of either argument is nonzero, otherwise 0; a NaN part
 * counts as nonzero.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class or extends ComplexFunction
{

  public or()
  {
    mNumberOfArguments = 2;

  }

  public Complex invoke(Complex args[])
  {
    Complex Res = new Complex();
    if ((args[0].re != 0) || (args[1].re != 0) || (args[0].im != 0) || (args[1].im != 0))
      Res.re = 1;

    return Res;
  }
}
