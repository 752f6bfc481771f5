package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.netlib.math.complex.Complex;

public class diff extends ComplexFunction
{
  public diff()
  {
    mNumberOfArguments = -1;
  }

  /**
   * Expects diff(f, dim, a1..an), where n is f's own argument count.
   */
  public Complex invoke(Complex args[]) throws Exception
  {
    ComplexFunction Func = FunctionHelper.ensureComplexFunction(args[0]);
    int nArgs = Func.getNumberOfArguments();    

    if (args.length != nArgs + 2)
    {
      throw (new ComplexFunctionException("Usage: diff(fun,dimension_to_diff, arg1, ..., argn );"));
    }

    // The dimension is the real part, truncated toward zero, so 1.9 selects dimension 1.
    int dim = (int) FunctionHelper.ensureComplex(args[1]).re;
    if ((dim < 0) || (dim >= nArgs))
    {
      throw (new ComplexFunctionException("The dimension you want to differentiate on should be >=0 and < number of dimensions..."));
    }

    // This is a forward difference (f(a+eps)-f(a))/eps, with eps 1e-10 scaled by |a| when |a| > 1
    // so that a+eps still differs from a. For f(x)=x*x at 3 the result is about 6.
    Complex epsilon = new Complex(1e-10 * Math.max(1, args[dim + 2].abs()));

    Complex funcArgs[] = new Complex[nArgs];
    System.arraycopy(args, 2, funcArgs, 0, args.length - 2);
    Complex y = Func.invoke(funcArgs);
    // This changes funcArgs in place, so y must be computed first from the unshifted arguments.
    funcArgs[dim] = funcArgs[dim].add(epsilon);
    Complex dy = Func.invoke(funcArgs);

    dy = dy.sub(y);
    dy = dy.div(epsilon);

    Complex res = dy;

    return res;
  }
}
