/*
 * Logical NOT: returns 1 in the real part only when both parts of the argument are zero, and 0
 * otherwise.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class not extends ComplexFunction
{

  public not()
  {
    mNumberOfArguments = 1;

  }

  public Complex invoke(Complex args[])
  {
    Complex Res = new Complex();
    if ((args[0].re == 0) && (args[0].im == 0))
      Res.re = 1;

    return Res;
  }
}
