/*
 * Computes an inverse discrete Fourier transform directly, in O(N²) time. Output sample i is the
 * mean over j of s[j]·e^(2πi·ij/N). The output starts at 0 with step 1/(input step·N).
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class idft extends GeneratorFunction {
    public idft()
    {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples s;
        if(arguments == null || arguments.length != 1)
            throw new ComplexFunctionException("ft takes 1 argument...");
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        // Example: an input step of 0.5 and 4 samples give 1/0.5 = 2, then 2/4 = 0.5 as the output
        // step.
        double step = 1 / s.step;
        int N = s.samples.length;
        step /= N;

        Complex[] a;
        Samples sq = new Samples(0, step, a = new Complex[N]);
        for(int i = 0; i < a.length; i++) {
            a[i] = new Complex();
            Complex pow = new Complex();
            for(int j = 0; j < s.samples.length; j++) {
                // Only the imaginary part of the exponent is set, so Complex.pow(E, pow) is the
                // unit phasor at angle 2πji/N. The same pow object is reused for every j.
                pow.im = 2*Math.PI*j*i/N;
                a[i] = a[i].add(Complex.pow(Math.E, pow).mul(s.samples[j]));
            }
            // Dividing both parts by N after the sum gives the mean rather than the raw sum.
            a[i].re /= N;
            a[i].im /= N;
        }
        return new DefinedFunction(sq);
    }
}
