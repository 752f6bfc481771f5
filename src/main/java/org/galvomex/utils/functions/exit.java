package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns 0.
 */
public class exit extends ComplexFunction {
    /**
     * Constructor.
     */
    public exit() {
        mNumberOfArguments = 0;
    }
    
    /**
     * Returns 0.
     *
     * @param parameters complex argunments.
     */
    public Complex invoke(Complex[] parameters) {
        // This only returns a new zero and does nothing else.
        return new Complex();
    }
}
