/*
 * Returns 1 when a derived integer is even: it is the absolute truncated real part plus one, plus
 * one more for negatives, so 2.5 gives 3 (result 0) and -2.5 gives 4 (result 1).
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class isNextIntEven extends ComplexFunction 
{
  public isNextIntEven()
  {
    mNumberOfArguments = 1;          
  }

  public Complex invoke(Complex args[]) 
  {            
    Complex res=new Complex();

    int next_int=Math.abs((int)args[0].re)+1;
    if (args[0].re<0) next_int++;

    if ((next_int % 2)==0) res.re=1;

    return res;
  }
}
