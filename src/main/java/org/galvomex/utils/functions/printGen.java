/*
 * Builtin that returns the generated code of one or more defined functions. Each argument goes
 * through ensureDefinedFunction, so an argument that fails there ends the call with that exception
 * and no partial text.
 */
package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns the generated code for the defined functions.
 */
public class printGen extends ComplexFunction {

    public printGen() {
        mNumberOfArguments = -1;
    }

    /**
     * invokes function with the specified arguments.
     */
    public Complex invoke(Complex[] parameters) throws Exception {
        String txt = "";

        // Zero arguments, or a null array, is rejected before any work.
        if ((parameters == null) || (parameters.length == 0)) {
            throw new ComplexFunctionException("printGen takes at least one argument");
        }

        DefinedFunction df;
        String gen;

        for (int i = 0; i < parameters.length; i++) {

            df = FunctionHelper.ensureDefinedFunction(parameters[i]);
            gen = df.toStringGenerated();

            // An empty generated string marks a function with no generated form, and a comment
            // line naming its signature is emitted in its place.
            if (gen.compareTo("") == 0) {
                txt += "// " + df.getSignature() + " is not a GeneratorFunction...\n";
            }
            else {
                txt += gen+"\n";
            }
        } // for

        return new SimpleNode(txt);
    }
}
