/*
 * Inverts a one-sided spectrum of M bins into N = 2(M−1) samples. It copies the bins into a
 * length-N array and rescales them, then fills the upper half with complex conjugates so the
 * spectrum is Hermitian. Finally it runs the inverse FFT from MathHelperSampled over all N points,
 * keeping the input step.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.math.MathHelperSampled;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class ifft1 extends GeneratorFunction {
    public ifft1()
    {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples start;
        if(arguments == null || arguments.length != 1)
            throw new ComplexFunctionException("ifft1 takes one argument...");
        try {
            start = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        // Example: 5 bins give N = 8. Bins 1 to 3 are mirrored as conjugates into 7 to 5, and bin
        // 4 is the unmirrored middle.
        int N = (start.samples.length - 1)*2;
        Complex[] spec;
        Samples s = new Samples(0, start.step, spec = new Complex[N]);
        // The bins are cloned here because the scaling below changes them in place.
        for(int i = 0; i < start.samples.length; i++)
            spec[i] = (Complex)start.samples[i].clone();

        // The first bin and bin N/2 are scaled by N, the others by N/2, undoing the scaling of
        // fft1. N is even, so N/2 is exact.
        spec[0].re *= N;
        spec[N/2].re *= N;
        for(int i = 1; i < N/2; i++) {
            spec[i].re *= N/2;
            spec[i].im *= N/2;

            spec[N - i] = new Complex(spec[i].re, -spec[i].im);
        }
        
        s  = MathHelperSampled.abstractFFT(s, MathHelperSampled.FFTType.Inverse, 0, s.samples.length);
        return new DefinedFunction(s);
    }
}
