/*
 * Rounds the real and the imaginary part separately with Math.round, halves going up, so 2.5 gives
 * 3 and -2.5 gives -2.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class round extends ComplexFunction
{
  public round()
  {
    mNumberOfArguments = 1;
  }

  public Complex invoke(Complex args[])
  {
    return new Complex(Math.round(args[0].re), Math.round(args[0].im));
  }
}
