/*
 * Two-argument comparison yielding 1 or 0 in the real part. Purely real operands compare by real
 * part, otherwise by squared magnitude, so i against -1 compares 1 with 1 and yields 1.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class smallerorequal extends ComplexFunction
{

  public smallerorequal()
  {
    mNumberOfArguments = 2;

  }

  public Complex invoke(Complex args[])
  {
    Complex Res = new Complex();
    if ((args[0].im == 0) && (args[1].im == 0))
    {
      if (args[0].re <= args[1].re)
        Res.re = 1;
    } else
    if ((args[0].re * args[0].re + args[0].im * args[0].im) <= (args[1].re * args[1].re + args[1].im * args[1].im))
        Res.re = 1;

    return Res;
  }
}
