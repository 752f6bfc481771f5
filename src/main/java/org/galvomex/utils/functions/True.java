package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns 1.
 */
public class True extends ComplexFunction {
    public True() {
        mNumberOfArguments = 0;
    }
    
    /**
     * Returns 1.
     *
     * @param parameters complex argunments.
     */
    public Complex invoke(Complex[] parameters) {
        // Real part 1, imaginary part 0; a new object each call, never shared.
        return new Complex(1,0);
    }
}
