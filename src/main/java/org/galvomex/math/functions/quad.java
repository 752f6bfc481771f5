/*
 * Reads a function, the bounds x1 and x2 (real parts only) and an optional step count n that
 * defaults to 1000, then hands them to MathHelper.quad.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.math.MathHelper;
import org.netlib.math.complex.Complex;

public class quad extends ComplexFunction
{
  public quad()
  {
    mNumberOfArguments = -1;
  }

  public Complex invoke(Complex args[]) throws Exception
  {
    ComplexFunction Func = FunctionHelper.ensureComplexFunction(args[0]);
    double x1 = FunctionHelper.ensureComplex(args[1]).re;
    double x2 = FunctionHelper.ensureComplex(args[2]).re;
    int n = 1000;
    if (args.length > 3)
    {
      // n is truncated to an int, and any arguments after the fourth are ignored.
      n = (int) FunctionHelper.ensureComplex(args[3]).re;
    }

    return MathHelper.quad(Func, x1, x2, n);
  }

}
