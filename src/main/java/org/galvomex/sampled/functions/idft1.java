/*
 * Rebuilds real samples from a one-sided spectrum of M bins. The output has N = 2(M−1) points,
 * each being the real part of the sum over the M bins of s[j]·e^(2πi·ij/N), with no division by N.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class idft1 extends GeneratorFunction {
    public idft1()
    {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples s;
        if(arguments == null || arguments.length != 1)
            throw new ComplexFunctionException("idft1 takes 1 argument...");
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        double step = 1 / s.step;
        // Example: 5 spectrum bins give N = 8 output samples, while a single bin gives N = 0 and
        // an empty result.
        int N = (s.samples.length - 1)*2;

        Complex[] a;
        // The output step is 1/(input step·N), so the output covers one period of the lowest
        // nonzero bin.
        Samples sq = new Samples(0, step / N, a = new Complex[N]);
        for(int i = 0; i < a.length; i++) {
            a[i] = new Complex();
            Complex pow = new Complex();
            for(int j = 0; j < s.samples.length; j++) {
                pow.im = 2*Math.PI*j*i/N;
                Complex c = Complex.pow(Math.E, pow).mul(s.samples[j]);
                a[i] = a[i].add(c);
            }
            // Clearing the imaginary part keeps only the real part of each sum.
            a[i].im = 0;
        }
        return new DefinedFunction(sq);
    }
}
