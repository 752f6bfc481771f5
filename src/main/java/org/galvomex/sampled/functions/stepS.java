/*
 * Reads, and optionally sets, the step between samples of a sampled function. A second argument's
 * real part replaces the step on the base samples in place, after which the base sampled function
 * notifies its listeners.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

/**
 * function 'stepS' retrieves or modifies the resolution of a sampled function.
 * stepS{ myFunction, 150.3 } will change the discrete resolution to 150.3
 */
public class stepS extends ComplexFunction {
    
    public stepS() {
        mNumberOfArguments = -1;
    }

    public Complex invoke(Complex[] arguments) throws Exception {
        if (arguments == null || arguments.length == 0)
            throw new ComplexFunctionException("stepS takes at least one argument...");

        DefinedFunction userSamples = 
            FunctionHelper.ensureSampledFunction(arguments[0]);
        Samples s = userSamples.getBaseSamples();
        // Built before setStep runs, so stepS{ f, 0.5 } on a step of 0.1 returns 0.1 and leaves
        // the step at 0.5.
        Complex result = new Complex(s.step);

        if (arguments.length > 1) {
            s.setStep(FunctionHelper.ensureComplex(arguments[1]).re);
            userSamples.getBaseSampledFunction().notifyListeners();
        }

        return result;
    }
}
