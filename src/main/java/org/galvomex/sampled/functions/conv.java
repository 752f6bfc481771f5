/*
 * Computes the discrete linear convolution of two sampled functions by direct summation: result[i]
 * is the sum of a[j]·b[i−j] over all j where both indices are valid.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class conv extends GeneratorFunction {

    public conv() {
        mNumberOfArguments = 2;
    }

    public DefinedFunction generate(Complex[] args) throws ComplexFunctionException {
        if (args == null || args.length != 2) {
            throw new ComplexFunctionException("conv takes two arguments...");
        }
        Samples as = null, bs = null;
        try {
            as = FunctionHelper.ensureSampledFunction(args[0]).getEvaluatedSamples();
            bs = FunctionHelper.ensureSampledFunction(args[1]).getEvaluatedSamples();
        } catch (Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }

        // If as.length = nx and bs.length = nw then the result is a vector of length nx + nw -1
        Complex[] samples  =  new Complex[as.samples.length+bs.samples.length-1];
        // The start is always 0, whatever the inputs' starts. The step comes from the first
        // function only, and the second function's step is not compared with it.
        Samples s = new Samples(0,as.step,samples);

        for (int i = 0; i < samples.length; i++) {
            Complex mac = new Complex();
            for (int j = 0; j < as.samples.length; j++) {
                // This bounds check limits j to the terms where b has an index i−j. For example,
                // a=[1,2] and b=[3,4,5] give [3, 10, 13, 10].
                if ( ( i-j >= 0 ) && ( i-j <= bs.samples.length-1 ) ) {
                    mac = mac.add( as.samples[j].mul( bs.samples[ i - j ] ) );
                }
            }
            samples[ i ] = mac;
        }
        return new DefinedFunction(s);
    }
}
