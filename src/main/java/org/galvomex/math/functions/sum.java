/*
 * Adds all arguments component by component starting from zero, so no arguments yield 0 and 1+i
 * plus 2 yields 3+i.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class sum extends ComplexFunction
{
  public sum()
  {
    mNumberOfArguments = -1;
  }

  public Complex invoke(Complex args[])
  {
    Complex sum = new Complex();
    for (int i = 0; i < args.length; i++)
    {
      sum.re += args[i].re;
      sum.im += args[i].im;
    }
    return sum;
  }
}
