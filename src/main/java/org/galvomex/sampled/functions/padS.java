/*
 * Extends a sampled function to a requested length while keeping its start and step. It copies the
 * evaluated samples and fills the remaining slots with the optional third argument, or with a
 * default Complex if there is none. The argument count is variable, and arguments past the third
 * are ignored.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class padS extends GeneratorFunction {
    public padS()
    {
        mNumberOfArguments = -1;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples start;
        if(arguments == null || arguments.length < 2)
            throw new ComplexFunctionException("padS takes at least two arguments...");
        try {
            start = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        // The length is rounded, so 9.6 becomes 10. A length equal to the current one is accepted
        // and copies the samples without padding.
        int s = (int)Math.round(FunctionHelper.ensureComplex(arguments[1]).re);
        if(s < start.samples.length)
            throw new ComplexFunctionException("padded length must be greater than the length of the samples");
        Complex fill = new Complex();
        if(arguments.length > 2)
            fill = arguments[2];
        Complex[] spec;
        Samples ret = new Samples(start.start, start.step, spec = new Complex[s]);
        int i = 0;
        for(; i < start.samples.length; i++) {
            // The original sample objects are placed in the result by reference, while each fill
            // slot gets its own clone.
            spec[i] = start.samples[i];
        }
        for(; i < s; i++) {
            spec[i] = (Complex)fill.clone();
        }
        return new DefinedFunction(ret);
    }
}
