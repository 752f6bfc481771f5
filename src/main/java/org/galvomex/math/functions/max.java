/*
 * Picks the largest argument, comparing by real part when every imaginary part is zero and by
 * squared magnitude otherwise, so max(3, -4, i) compares 9, 16 and 1 and returns -4.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class max extends ComplexFunction
{
  public max()
  {
    mNumberOfArguments = -1;
  }

  public Complex invoke(Complex args[])
  {
    // With no arguments the result is 0.
    if (args.length == 0)
    {
      return new Complex();
    }

    Complex max = args[0];
    boolean hasIm = false;
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].im != 0)
      {
        hasIm = true;
        break;
      }
    }

    if (hasIm)
    {

      for (int i = 0; i < args.length; i++)
      {
        if ((args[i].re * args[i].re + args[i].im * args[i].im) > (max.re * max.re + max.im * max.im))
        {
          max = args[i];
        }
      }
    } else
    {
      for (int i = 0; i < args.length; i++)
      {
        if (args[i].re > max.re)
        {
          max = args[i];
        }
      }
    }
    // The chosen argument object itself is returned, and the strict comparison keeps the first of
    // several equal candidates.
    return max;
  }
}
