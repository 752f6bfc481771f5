/*
 * Reads, and optionally sets, the start abscissa of a sampled function. A second argument's real
 * part replaces the start on the base samples in place, and the base sampled function then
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
 * function 'startS' retrieves or modifies the startpoint of a sampled function.
 * startS{ myFunction, 15.6 } will shift the start to 15.6
 */
public class startS extends ComplexFunction {
    
    public startS() {
        mNumberOfArguments = -1;
    }

    public Complex invoke(Complex[] arguments) throws Exception {
        if (arguments == null || arguments.length == 0)
            throw new ComplexFunctionException("startS takes at least one argument...");

        DefinedFunction userSamples = FunctionHelper.ensureSampledFunction(arguments[0]);
        Samples s = userSamples.getBaseSamples();
        // The result is taken before any change, so a call that sets a new start returns the
        // previous one.
        Complex result = new Complex(s.start);

        if (arguments.length > 1) {
            s.setStart(FunctionHelper.ensureComplex(arguments[1]).re);
            userSamples.getBaseSampledFunction().notifyListeners();
        }
        return result;
    }
}
