package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that changes an user defined functions name to the new name.
 */
public class rename extends ComplexFunction {

    public rename() {
        mNumberOfArguments = 2;
    }

    /**
     * invokes function with the specified arguments.
     */
    public Complex invoke(Complex[] parameters) throws ComplexFunctionException {
        // Repeats the two-argument count set in the constructor.
        if ((parameters == null) || (parameters.length != 2)) {
            throw new ComplexFunctionException("takes two arguments...");
        };

        // The first argument must be a defined function and the second a string; the result of
        // rename is returned as text.
        return new SimpleNode(FunctionHelper.ensureDefinedFunction(parameters[0]).rename(FunctionHelper.ensureString(parameters[1])));
    }
}
