package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.FunctionHelper;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns 1 if the input argument is a ComplexFunction and 0 otherwise.
 */
public class isFunction extends ComplexFunction {

    public isFunction() {
        mNumberOfArguments = 1;
    }

    public Complex invoke(Complex[] parameters) {
        Complex c = new Complex();
        try {
            // Any exception, including one from an empty argument array, is swallowed and yields
            // 0. re is set only after the check passes.
            FunctionHelper.ensureComplexFunction(parameters[0]);
            c.re = 1;  // it is ComplexFunction
        } catch (Exception e) {
        }
        return c;
    }
}
