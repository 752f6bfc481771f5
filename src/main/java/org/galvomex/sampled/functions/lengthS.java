/*
 * Returns the number of base samples of a sampled function as a complex number built from that
 * count.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class lengthS extends ComplexFunction {
    public lengthS()
    {
        mNumberOfArguments = 1;
    }

    public Complex invoke(Complex[] arguments) throws Exception {
        Samples s;
        if(arguments == null || arguments.length != 1)
            throw new ComplexFunctionException("lengthS takes one argument...");
        // Base samples are read, not evaluated ones. Errors from the conversion propagate
        // unwrapped because invoke is declared to throw Exception.
        s = FunctionHelper.ensureSampledFunction(arguments[0]).getBaseSamples();
        return new Complex(s.samples.length);
    }
}
