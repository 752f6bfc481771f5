/*
 * Returns the largest real part among a sampled function's evaluated samples, as a complex number
 * built from that value. Imaginary parts play no role in the comparison.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class maxS extends ComplexFunction {
    public maxS()
    {
        mNumberOfArguments = 1;
    }

    public Complex invoke(Complex[] arguments) throws ComplexFunctionException {
        Samples s;
        if(arguments == null || arguments.length != 1)
            throw new ComplexFunctionException("maxS takes one argument...");
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        // An empty sample array throws ArrayIndexOutOfBoundsException here, outside the try block,
        // so it is not wrapped. If values tie, the first maximum is kept, which gives the same
        // number.
        double max = s.samples[0].re;
        for(int i = 0; i < s.samples.length; i++) {
            if(max < s.samples[i].re) max = s.samples[i].re;
        }
        return new Complex(max);
    }
}
