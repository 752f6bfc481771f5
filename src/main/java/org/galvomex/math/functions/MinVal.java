/*
 * Zero-argument function returning Double.MIN_VALUE, which is the smallest positive double rather
 * than the most negative one, with a zero imaginary part.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class MinVal extends ComplexFunction
{
    public MinVal()
    {
        mNumberOfArguments = 0;
    }

    @Override
    public Complex invoke(Complex[] args)
    {
        return new Complex(Double.MIN_VALUE, 0);
    }
}
