/*
 * Zero-argument function returning positive infinity as the real part of a complex number, with a
 * zero imaginary part.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class PosInf extends ComplexFunction
{
    public PosInf()
    {
        mNumberOfArguments = 0;
    }

    @Override
    public Complex invoke(Complex[] args)
    {
        return new Complex(Double.POSITIVE_INFINITY, 0);
    }
}
