/*
 * Builtin that reads and switches a debug flag held in one static field, shared by every instance
 * and the static accessors; it starts on.
 */
package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that sets the debug mode - debug( 1 ) - on or off - debug ( 0 ).
 */
public class debug extends ComplexFunction {

    protected static boolean sIsDebugMode = true;

    public static boolean inDebugMode() {
        return sIsDebugMode;
    }

    public static void setDebugMode(boolean b) {
        sIsDebugMode = b;
    }

    public debug() {
        mNumberOfArguments = -1;
    }

    /**
     * invokes function with the specified arguments.
     */
    public Complex invoke(Complex[] parameters) throws Exception {
        // Reports the flag as it was before this call, 1 if on and 0 if off; e.g. debug(0) while
        // on returns 1, then turns it off.
        Complex cRet = new Complex(0,0);

        if (inDebugMode()) {
            cRet.re = 1;
        }

        if ((parameters != null) && (parameters.length > 0)) {
            // Only an all-zero first argument turns the flag off, and with no arguments the call
            // just queries.
            if ((parameters[0].re == 0) && (parameters[0].im == 0)) {
                setDebugMode(false);
            }
            else {
                setDebugMode(true);
            }
        }

        return cRet;
    }
}
