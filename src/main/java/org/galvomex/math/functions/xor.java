/*
 * Logical XOR: returns 1 when exactly one of the two arguments has a nonzero part, otherwise 0, so
 * 0 with 2i gives 1 while 1 with 2 gives 0.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class xor extends ComplexFunction
{

  public xor()
  {
    mNumberOfArguments = 2;

  }

  public Complex invoke(Complex args[])
  {
    Complex Res = new Complex();
    if ((args[0].re == 0) && (args[0].im == 0) && ((args[1].re != 0) || (args[1].im != 0)))
      Res.re = 1;
    else
    if (((args[0].re != 0) || (args[0].im != 0)) && (args[1].re == 0) && (args[1].im == 0))
      Res.re = 1;
    return Res;
  }
}
