/*
 * Truncates the real part toward zero through an int cast, so 3.7 gives 3 and -3.7 gives -3, and
 * the imaginary part is dropped.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.netlib.math.complex.Complex;

public class integer extends ComplexFunction
{
  public integer()
  {
    mNumberOfArguments = 1;
  }

  public Complex invoke(Complex args[]) throws ComplexFunctionException
  {
    Complex arg0 = FunctionHelper.ensureComplex(args[0]);
    return new Complex((int) arg0.re);
  }
}
