/*
 * Zero-argument function returning Double.MAX_VALUE, the largest finite double, as a complex
 * number with a zero imaginary part.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class MaxVal extends ComplexFunction
{
    public MaxVal()
    {
        mNumberOfArguments = 0;
    }

    @Override
    public Complex invoke(Complex[] args)
    {
        return new Complex(Double.MAX_VALUE, 0);
    }
}
