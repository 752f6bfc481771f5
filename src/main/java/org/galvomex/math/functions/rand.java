/*
 * Returns a complex number whose real and imaginary parts are two successive nextDouble draws from
 * the shared MathHelper.random.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.math.MathHelper;
import org.netlib.math.complex.Complex;

public class rand extends ComplexFunction
{
  public rand()
  {
    mNumberOfArguments = 0;
  }

  public Complex invoke(Complex args[])
  {
    return new Complex(MathHelper.random.nextDouble(), MathHelper.random.nextDouble());
  }
}
