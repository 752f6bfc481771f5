/*
 * Zero-argument function returning negative infinity as the real part of a complex number, with a
 * zero imaginary part.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class NegInf extends ComplexFunction
{
    public NegInf()
    {
        mNumberOfArguments = 0;
    }

    @Override
    public Complex invoke(Complex[] args)
    {
        return new Complex(Double.NEGATIVE_INFINITY, 0);
    }
}
