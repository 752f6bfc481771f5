package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns the samples as String separated with spaces.
 */
public class printS extends ComplexFunction {
    /**
     * Constructor.
     */
    public printS() {
        mNumberOfArguments = 1;
    }
    
    /**
     * Returns the generated string .
     *
     * @param parameters complex argunments.
     */
    public Complex invoke(Complex[] parameters) throws Exception {
        // Any argument other than a sampled function throws from ensureSampledFunction. The sample
        // text is wrapped in a SimpleNode to return it as a Complex.
        return new SimpleNode(FunctionHelper.ensureSampledFunction(parameters[0]).toStringSamples());
    }
}
