/*
 * Reads, and optionally writes, one sample of a sampled function by index. The index is the second
 * argument's real part truncated to int. If a third argument is given, it is stored at that index
 * in the base samples and the base sampled function's listeners are notified.
 */
package org.galvomex.sampled.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class elemS extends ComplexFunction {

    public elemS() {
        mNumberOfArguments = -1;
    }

    public Complex invoke(Complex[] args)
    throws Exception {
        if (args == null || args.length < 2) {
            throw new ComplexFunctionException("elemS takes at least two arguments...");
        }
        DefinedFunction f = FunctionHelper.ensureSampledFunction(args[0]);
        Samples s = f.getBaseSamples();
        int ix = (int)FunctionHelper.ensureComplex(args[1]).re;
        // The value is read before any write, so a three-argument call returns the old value. An
        // out-of-range index throws from the array access.
        Complex result = s.samples[ix];
        if (args.length > 2) {
            // Writes into the same array read above, the one returned by getBaseSamples, not into
            // a copy.
            s.samples[ix] = args[2];
            f.getBaseSampledFunction().notifyListeners();
        }
        return result;
    }
}
