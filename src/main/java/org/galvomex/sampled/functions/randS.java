/*
 * Creates a sampled function of random complex values at a given start and step. Each sample's
 * real and imaginary parts are two successive nextDouble draws from the shared MathHelper.random
 * generator.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.math.MathHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class randS extends GeneratorFunction {
    public randS()
    {
        mNumberOfArguments = 3;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples s;
        if(arguments == null || arguments.length != 3)
            throw new ComplexFunctionException("randS takes three arguments...");
        // The arguments are start, step and count, in that order, and only their real parts are
        // used.
        double step = FunctionHelper.ensureComplex(arguments[1]).re;
        double start = FunctionHelper.ensureComplex(arguments[0]).re;
        // The count is truncated and then made positive, so −5.7 gives 5. Fewer than 3 samples are
        // rejected.
        int l = Math.abs((int)FunctionHelper.ensureComplex(arguments[2]).re);
        if(l < 3) throw new ComplexFunctionException("number of samples should be > 3...");
        s = new Samples(start, step, new Complex[l]);
        for(int i = 0; i < l; i++)
            s.samples[i] = new Complex(MathHelper.random.nextDouble(), MathHelper.random.nextDouble());
        return new DefinedFunction(s);
    }
}
