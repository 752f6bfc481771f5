/*
 * Computes a discrete inner product. The sampled function and a second complex function are both
 * evaluated at each position start + k·step, and their products are summed without weighting by
 * the step.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class mulS extends ComplexFunction {
    public mulS()
    {
        mNumberOfArguments = 2;
    }

    public Complex invoke(Complex[] arguments) throws Exception {
        if(arguments == null || arguments.length != 2)
            throw new ComplexFunctionException("mulS takes 2 arguments...");
        DefinedFunction df = FunctionHelper.ensureSampledFunction(arguments[0]);
        Samples s = df.getBaseSamples();
        ComplexFunction c = FunctionHelper.ensureComplexFunction(arguments[1]);
        Complex sum = new Complex();
        Complex x = new Complex(s.start);
        // x is mutated in place on each pass, so the same one-element argument array feeds both
        // calls at the new position. Example: start 0, step 0.5 and three samples evaluate at 0,
        // 0.5 and 1.
        Complex[] arg = new Complex[]{x};
        for(int i = 0; i < s.samples.length; i++) {
            sum  = sum.add(df.invoke(arg).mul(c.invoke(arg)));
            x.re += s.step;
        }
        return sum;
    }
}
