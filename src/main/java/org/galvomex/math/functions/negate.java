/*
 * Returns a new complex value with both the real and the imaginary part of the single argument
 * sign-flipped.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class negate extends ComplexFunction
{
  public negate()
  {
    mNumberOfArguments = 1;
  }

  public Complex invoke(Complex args[])
  {
    return new Complex(-args[0].re, -args[0].im);
  }
}
