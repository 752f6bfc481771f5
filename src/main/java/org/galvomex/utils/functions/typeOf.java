/*
 * Builtin that names the type of its single argument. It tries the FunctionHelper checks in turn,
 * ComplexFunction, then String, then Complex, and returns the label of the first check that does
 * not throw.
 */
package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns the name of the input argunent type - "String", "Complex" or "ComplexFunction".
 */
public class typeOf extends ComplexFunction {

    public typeOf() {
        mNumberOfArguments = 1;
    }

    public Complex invoke(Complex[] parameters) throws ComplexFunctionException {
        String type = "";
        try {
            FunctionHelper.ensureComplexFunction(parameters[0]);
            type ="ComplexFunction";
        } catch (Exception e) {
            try {
                FunctionHelper.ensureString(parameters[0]);
                type = "String";
            } catch (Exception e1) {
                // This last check is not caught, so an argument that fails all three ends the call
                // with its exception.
                FunctionHelper.ensureComplex(parameters[0]);
                type = "Complex";
            }
        }
        
        return new SimpleNode(type);
    }
}
