/*
 * Zero-argument function that returns Euler's number e as a complex value with a zero imaginary
 * part.
 */
package org.galvomex.math.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

public class E extends ComplexFunction
{
    public E()
    {
        mNumberOfArguments = 0;
    }

    @Override
    public Complex invoke(Complex[] args)
    {
        return new Complex(StrictMath.E, 0);
    }
}
