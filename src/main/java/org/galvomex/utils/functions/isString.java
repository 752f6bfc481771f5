package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.FunctionHelper;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns 1 if the input argument is a String and 0 otherwise.
 */
public class isString extends ComplexFunction {

    public isString() {
        mNumberOfArguments = 1;
    }

    public Complex invoke(Complex[] parameters) {
        Complex c = new Complex();
        try {
            // Any exception, including one from an empty argument array, leaves the result at 0.
            // re is set only after the check passes.
            FunctionHelper.ensureString(parameters[0]);
            c.re = 1;  // it is String
        } catch (Exception e) {
        }
        return c;
    }
}
