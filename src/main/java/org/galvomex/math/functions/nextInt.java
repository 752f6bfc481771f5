/*
 * Returns the int-truncated real part plus one, so 2.5 gives 3 and -2.5 gives -1; the imaginary
 * part is ignored.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class nextInt extends ComplexFunction 
{
  public nextInt()
  {
    mNumberOfArguments = 1; 
  }

  public Complex invoke(Complex args[]) 
  {
    return new Complex((int)args[0].re+1);
  }
}
