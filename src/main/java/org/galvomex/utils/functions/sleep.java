package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that sleeps for number of milliseconds equasl to the first input argument.
 */
public class sleep extends ComplexFunction {

    public sleep() {
        mNumberOfArguments = 1;
    }

    public Complex invoke(Complex[] parameters) {
        try {
            // Only the real part is used, truncated by the int cast; e.g. 2.9 sleeps 2 ms.
            Thread.sleep((int)parameters[0].re);
        } catch (InterruptedException e) {
            // The sleep ends early; the flag is set again so the caller sees the interrupt.
            Thread.currentThread().interrupt();
        }
        return new Complex();
    }
}
