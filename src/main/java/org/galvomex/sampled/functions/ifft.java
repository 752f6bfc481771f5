/*
 * Runs the inverse FFT on a sampled function's evaluated samples through
 * MathHelperSampled.abstractFFT, passing offset 0 and the length that MathHelper.pow2length
 * derives from the sample count. It then wraps the returned samples as a new function. Any failure
 * while getting the samples is reported as ComplexFunctionException carrying the original message.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.math.MathHelper;
import org.galvomex.math.MathHelperSampled;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class ifft extends GeneratorFunction {
    public ifft()
    {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples s;
        if(arguments == null || arguments.length != 1)
            throw new ComplexFunctionException("ifft takes one argument...");
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        return new DefinedFunction(MathHelperSampled.abstractFFT(s, MathHelperSampled.FFTType.Inverse, 0, MathHelper.pow2length(s.samples.length)));
    }
}
