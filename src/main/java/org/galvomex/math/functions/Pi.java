/*
 * Zero-argument function returning pi from StrictMath as a complex number with a zero imaginary
 * part; args is ignored.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class Pi extends ComplexFunction
{
    public Pi()
    {
        mNumberOfArguments = 0;
    }

    @Override
    public Complex invoke(Complex[] args)
    {
        return new Complex(StrictMath.PI, 0);
    }
}
