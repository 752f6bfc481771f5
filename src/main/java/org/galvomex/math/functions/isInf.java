/*
 * Returns 1 in the real part when either the real or the imaginary part of the single argument is
 * infinite, otherwise 0; a NaN part does not count as infinite.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.netlib.math.complex.Complex;

public class isInf extends ComplexFunction
{
  public isInf()
  {
    mNumberOfArguments = 1;
  }

  public Complex invoke(Complex args[]) throws ComplexFunctionException
  {
    Complex Res = new Complex();

    if (Double.isInfinite(args[0].re) ||
        Double.isInfinite(args[0].im))
      Res.re = 1;

    return Res;
  }
}
