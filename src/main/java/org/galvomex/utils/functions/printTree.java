/*
 * Builtin that returns the syntax tree of one defined function as text, produced by dumpTree on
 * the function's root node and wrapped in a SimpleNode.
 */
package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that prints the AST of a function.
 */
public class printTree extends ComplexFunction {

    public printTree() {
        mNumberOfArguments = 1;
    }

    /**
     * invokes function with the specified arguments.
     */
    public Complex invoke(Complex[] parameters) throws ComplexFunctionException {
        // Exactly one argument is required; null, zero or several raise ComplexFunctionException.
        if ((parameters == null) || (parameters.length != 1)) {
            throw new ComplexFunctionException("takes one argument...");
        };

        SimpleNode n = FunctionHelper.ensureDefinedFunction(parameters[0]).getRoot();

        // A null root yields a placeholder comment line instead of a tree.
        if (n != null) {
            return new SimpleNode(n.dumpTree(""));
        } else {
            return new SimpleNode("//can not printTree for this function...");
        }
    }
}
