package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

/**
 * One-sided spectrum. The direct transform is kept for bins 0..N/2 and scaled by 2/N.
 */
public class dft1 extends GeneratorFunction {

    public dft1() {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] args)
    throws ComplexFunctionException {
        Samples s, fs = null;
        if (args == null || args.length != 1) {
            throw new ComplexFunctionException("dft1 takes one argument...");
        }
        try {
            fs = FunctionHelper.ensureSampledFunction(args[0]).getEvaluatedSamples();
        } catch (Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        int N = fs.samples.length;
        double f = 1/(fs.step*N);
        // N=8 gives 5 bins, and N=7 gives 4.
        Complex[] samples = new Complex[N/2+1];
        s = new Samples(0,f,samples);
        for (int i = 0 ; i < samples.length ; i++) {
            Complex result = new Complex();
            Complex c = new Complex();
            for (int j = 0 ; j < N ; j++) {
                c.im = -2 * Math.PI * i * j / N;
                result = result.add(Complex.pow(Math.E,c).mul(fs.samples[j]));
            }
            result.re /= N;
            result.im /= N;
            result.re *= 2;
            result.im *= 2;
            samples[i] = result;
        }
        // Only the real parts of the first bin and, for an even N, the last (Nyquist) bin are
        // halved, and their imaginary parts stay doubled. For an odd N the last bin has a mirrored
        // partner, as the others do.
        samples[0].re /= 2;
        if (N % 2 == 0)
            samples[samples.length-1].re /= 2;
        return new DefinedFunction(s);
    }
}
