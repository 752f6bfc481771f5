/*
 * Computes Fourier series coefficients of a complex function over [0, 2π] by numeric quadrature.
 * They are returned as a sampled function with start 0 and step 1, so sample k is coefficient k.
 * For each k, a temporary script function, the argument times E^(i·k·x), is defined through the
 * instance's Scripting and integrated with MathHelper.quad. The integral is then divided by π.
 */
package org.galvomex.sampled.functions;

import org.galvomex.Scripting;
import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.math.MathHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class cft extends GeneratorFunction {

    Scripting mScripting = new Scripting();

    public cft() {
        mNumberOfArguments = -1;
    }

    public DefinedFunction generate(Complex[] args)
    throws ComplexFunctionException {
        if (args == null || args.length < 2) {
            throw new ComplexFunctionException("cft takes at least two arguments...");
        }
        ComplexFunction f = FunctionHelper.ensureComplexFunction(args[0]);
        // The coefficient count is the real part truncated to int. The code needs n ≥ 1, because
        // samples[0] is read after the loop.
        int n = (int)(FunctionHelper.ensureComplex(args[1]).re);
        int iter = 1000;
        if (args.length > 2) {
            // An optional third argument sets the number of quadrature steps passed to quad, 1000
            // by default.
            iter = (int)(FunctionHelper.ensureComplex(args[2]).re);
        }
        Complex[] samples = new Complex[n];
        Samples s = new Samples(0d,1d,samples);
        for (int i = 0; i < samples.length; i++) {
            Complex result = new Complex();
            Complex ii = new Complex(i);
            // The integrand refers to the argument by its name through f.getName(). _tmp_cft is
            // redefined on every iteration.
            String fs = "_tmp_cft(x) = " + f.getName() + "( x ) * E^( i * " + i + " * x );";
            try {
                result = MathHelper.quad(mScripting.def_f(fs),0d,2*Math.PI,iter);
            } catch (Exception e) {
                throw new ComplexFunctionException(e.getMessage());
            }
            result.re /= Math.PI;
            result.im /= Math.PI;
            samples[i] = result;
         }
         // Only the real part of coefficient 0 is halved. Its imaginary part keeps the full 1/π
         // scaling.
         samples[0].re /= 2d;
         return new DefinedFunction(s);
    }
}
