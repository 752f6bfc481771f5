/*
 * Returns 1 in the real part when either the real or the imaginary part of the single argument is
 * NaN, otherwise 0; infinite parts give 0.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.netlib.math.complex.Complex;

public class isNaN extends ComplexFunction
{
  public isNaN()
  {
    mNumberOfArguments = 1;
  }

  public Complex invoke(Complex args[]) throws ComplexFunctionException
  {
    Complex Res = new Complex();

    if (Double.isNaN(args[0].re) ||
        Double.isNaN(args[0].im))
      Res.re = 1;

    return Res;
  }
}
