/*
 * Computes the forward FFT of a sampled function through MathHelperSampled.abstractFFT. The length
 * argument comes from MathHelper.pow2length of the sample count. Unlike fft1, the transformed
 * samples are returned without trimming or scaling.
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

public class fft extends GeneratorFunction {

    public fft() {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] args)
    throws ComplexFunctionException {
        Samples fs = null, s;
        if (args == null || args.length != 1) {
            throw new ComplexFunctionException("fft takes one argument...");
        }
        // The argument is evaluated into Samples. Any failure is rethrown as
        // ComplexFunctionException, keeping only the message.
        try {
            fs = FunctionHelper.ensureSampledFunction(args[0]).getEvaluatedSamples();
        } catch (Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        s = MathHelperSampled.abstractFFT(fs, MathHelperSampled.FFTType.Forward, 0,
                                          MathHelper.pow2length(fs.samples.length));
        return new DefinedFunction(s);
    }
}
