/*
 * Concatenates two sampled functions into a new one: the samples of the first come first, then
 * those of the second. The result keeps the first function's start and the shared step. Both
 * arguments are evaluated into Samples, and any failure is rethrown as ComplexFunctionException
 * carrying the message.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class appendS extends GeneratorFunction {

    public appendS() {
        mNumberOfArguments = 2;
    }

    public DefinedFunction generate(Complex[] args)
    throws ComplexFunctionException {
        if (args == null || args.length != 2) {
            throw new ComplexFunctionException("appendS takes two arguments...");
        }
        Samples as = null, bs = null;
        try {
            as = FunctionHelper.ensureSampledFunction(args[0]).getEvaluatedSamples();
            bs = FunctionHelper.ensureSampledFunction(args[1]).getEvaluatedSamples();
        } catch (Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        // Steps must be exactly equal. The second function's samples then continue on the first's
        // grid. For example, start 0, step 0.5 and lengths 4 and 3 give 7 samples covering 0 to 3.
        if (as.step != bs.step) {
            throw new ComplexFunctionException("both functions should have the same step...");
        }
        Complex[] samples  =  new Complex[as.samples.length + bs.samples.length];
        Samples s = new Samples(as.start,as.step,samples);
        // Only the array is new. The Complex objects themselves are shared with the inputs, unlike
        // in cloneS.
        System.arraycopy(as.samples,0,samples,0,as.samples.length);
        System.arraycopy(bs.samples,0,samples,as.samples.length,bs.samples.length);
        return new DefinedFunction(s);
    }
}
