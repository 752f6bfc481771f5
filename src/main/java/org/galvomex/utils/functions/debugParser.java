package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.utils.Utils;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that sets the parser debug mode - debugParser( 1 ) - on or off - debugParser ( 0 ).
 */
public class debugParser extends ComplexFunction {

    public debugParser() {
        mNumberOfArguments = -1;
    }

    /**
     * invokes function with the specified arguments.
     */
    public Complex invoke(Complex[] parameters) throws Exception {
        // The result holds the parser debug state read before the argument changes it.
        Complex cRet = new Complex(0,0);

        if (Utils.isDebugParser()) {
            cRet.re = 1;
        }

        // With no argument the state is left unchanged. Only 0+0i disables; any nonzero real or
        // imaginary part enables.
        if ((parameters != null) && (parameters.length > 0)) {
            if ((parameters[0].re == 0) && (parameters[0].im == 0)) {
                Utils.setDebugParser(false);
            }
            else {
                Utils.setDebugParser(true);
            }
        }

        return cRet;
    }
}
