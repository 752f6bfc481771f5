/*
 * Makes a deep copy of a sampled function with the same start, step and length. Each sample is a
 * clone of the source's Complex, so writing into the copy's elements does not change the source's
 * values.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.DisconnectedGeneratorFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class cloneS extends DisconnectedGeneratorFunction  {

    public cloneS() {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] args)
    throws ComplexFunctionException {
        if (args == null || args.length != 1) {
            throw new ComplexFunctionException("cloneS takes one argument...");
        }
        Samples as = null;
        try {
            as = FunctionHelper.ensureSampledFunction(args[0]).getEvaluatedSamples();
        } catch (Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        Complex[] samples  =  new Complex[as.samples.length];
        Samples s = new Samples(as.start,as.step,samples);
        for (int i = 0; i < samples.length; i++) {
            // Cloning each element, rather than copying the array as appendS does, keeps the
            // result from sharing Complex objects with the source.
            samples[i] = (Complex)as.samples[i].clone();
        }
        return new DefinedFunction(s);
    }
}
