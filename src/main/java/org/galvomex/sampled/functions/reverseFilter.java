/*
 * Produces a kernel of the same length from an odd-length filter by flipping the sign of
 * alternating taps. Even indices keep their real part, odd ones have it negated, and imaginary
 * parts are dropped. Start and step carry over unchanged.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class reverseFilter extends GeneratorFunction {
    public reverseFilter()
    {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples start;
        if(arguments == null || arguments.length != 1)
            throw new ComplexFunctionException("reverseFilter takes one argument...");
        try {
            start = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        if(start.samples.length % 2 != 1)
            throw new ComplexFunctionException("filter length should be odd...");

        Complex[] spec;
        Samples s = new Samples(start.start, start.step, spec = new Complex[start.samples.length]);
        for(int i = 0; i < spec.length; i++) {
            // sign is −1 for even i and +1 for odd i, and each tap is multiplied by −sign.
            // Example: taps 0.25, 0.5, 0.25 become 0.25, −0.5, 0.25.
            int sign = (i%2)*2 - 1;
            spec[i] = new Complex(-start.samples[i].re*sign, 0);
        }
        return new DefinedFunction(s);
    }
}
