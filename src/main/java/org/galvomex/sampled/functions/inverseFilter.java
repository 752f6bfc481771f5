/*
 * Turns an odd-length filter kernel into its complement. Every tap's real part is negated,
 * imaginary parts are dropped, and 1 is added to the centre tap. The result is a unit impulse at
 * the centre minus the input, and start and step carry over unchanged.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class inverseFilter extends GeneratorFunction {
    public inverseFilter()
    {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples start;
        if(arguments == null || arguments.length != 1)
            throw new ComplexFunctionException("inverseFilter takes one argument...");
        try {
            start = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        // An odd length gives a single centre index, length/2. For 7 taps that index is 3.
        if(start.samples.length % 2 != 1)
            throw new ComplexFunctionException("filter length should be odd...");

        Complex[] spec;
        Samples s = new Samples(start.start, start.step, spec = new Complex[start.samples.length]);
        for(int i = 0; i < spec.length; i++)
            spec[i] = new Complex(-start.samples[i].re, 0);
        // Example: taps 0.25, 0.5, 0.25 become −0.25, 0.5, −0.25.
        spec[spec.length / 2].re++;
        return new DefinedFunction(s);
    }
}
