/*
 * Computes the discrete Fourier transform X[k] = Σ x[j]·e^(−2πi·k·j/N) directly in O(N²). It
 * returns N unscaled bins starting at 0, in input order.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class dft extends GeneratorFunction {

    public dft() {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] args)
    throws ComplexFunctionException {
        Samples s, fs = null;
        if (args == null || args.length != 1) {
          throw new ComplexFunctionException("dft takes one argument...");
        }
        try {
          fs = FunctionHelper.ensureSampledFunction(args[0]).getEvaluatedSamples();
        } catch (Exception e) {
          throw new ComplexFunctionException(e.getMessage());
        }
        int N = fs.samples.length;
        // Bin spacing is 1/(step·N), whatever the start. For example, step 0.01 and N=100 give 1.
        double f = 1/(fs.step*N);
        Complex[] samples = new Complex[N];
        s = new Samples(0,f,samples);
        for (int i = 0 ; i < samples.length ; i++) {
            Complex result = new Complex();
            // c keeps a real part of 0 and only its imaginary part is set, so Complex.pow(E, c) is
            // the unit phasor. For example, N=4, k=1, j=1 gives e^(−iπ/2) = −i.
            Complex c = new Complex();
            for (int j = 0 ; j < N ; j++) {
                // The product is evaluated left to right in double, so i·j never overflows int.
                c.im = -2 * Math.PI * i * j / N;
                result = result.add(Complex.pow(Math.E,c).mul(fs.samples[j]));
            }
            samples[i] = result;
        }
        return new DefinedFunction(s);
    }
}
