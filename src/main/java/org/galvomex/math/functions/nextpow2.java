/*
 * Passes only the real part of the single argument to MathHelper.nextpow2 and wraps that result as
 * a complex number, discarding the imaginary part.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.math.MathHelper;
import org.netlib.math.complex.Complex;

public class nextpow2 extends ComplexFunction
{
  public nextpow2()
  {
    mNumberOfArguments = 1;
  }

  public Complex invoke(Complex args[]) throws ComplexFunctionException
  {
    Complex arg0 = FunctionHelper.ensureComplex(args[0]);
    return new Complex(MathHelper.nextpow2(arg0.re));
  }
}
