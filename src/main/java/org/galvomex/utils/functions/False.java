package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns 0.
 */
public class False extends ComplexFunction {
    /**
     * Constructor.
     */
    public False() {
        mNumberOfArguments = 0;
    }
    
    /**
     * Returns 0.
     *
     * @param parameters complex argunments.
     */
    public Complex invoke(Complex[] parameters) {
        // A new zero is built on each call, so callers never share the returned object.
        return new Complex();
    }
}
