/*
 * Computes the same forward FFT as fft, then passes the result through
 * MathHelperSampled.trimAndScaleForwardFFT before wrapping it as a function. The order matters:
 * the trim works on the transform's output, not on the input samples.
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

public class fft1 extends GeneratorFunction {

    public fft1() {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] args)
    throws ComplexFunctionException {
        Samples s, fs = null;
        if (args == null || args.length != 1) {
            throw new ComplexFunctionException("fft1 takes one argument...");
        }
        try {
            fs = FunctionHelper.ensureSampledFunction(args[0]).getEvaluatedSamples();
        } catch (Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        s = MathHelperSampled.abstractFFT(fs, MathHelperSampled.FFTType.Forward, 0,
                                          MathHelper.pow2length(fs.samples.length));
        // Replaces s with the trimmed and scaled version of the full transform.
        s = MathHelperSampled.trimAndScaleForwardFFT(s);
        return new DefinedFunction(s);
    }
}
