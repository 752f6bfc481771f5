/*
 * Multiplies all arguments as complex numbers starting from 1, so no arguments yield 1 and (1+i)
 * times (1+i) yields 2i.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class mul extends ComplexFunction
{
  public mul()
  {
    mNumberOfArguments = -1;
  }

  public Complex invoke(Complex args[])
  {
    Complex product = new Complex(1);
    for (int i = 0; i < args.length; i++)
    {
      // The temporaries keep the old real part available for the imaginary product.
      double rn = product.re * args[i].re - product.im * args[i].im;
      double in = product.re * args[i].im + product.im * args[i].re;
      product.re = rn;
      product.im = in;
    }
    return product;
  }
}
