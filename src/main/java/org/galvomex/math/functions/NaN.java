/*
 * Zero-argument function returning a complex number whose real part is NaN and whose imaginary
 * part is zero.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class NaN extends ComplexFunction
{
    public NaN()
    {
        mNumberOfArguments = 0;
    }

    @Override
    public Complex invoke(Complex[] args)
    {
        return new Complex(Double.NaN, 0);
    }
}
