/*
 * Builtin taking no arguments that returns a fixed multi-line version and licence notice, wrapped
 * in a SimpleNode so it travels through the Complex return type as text.
 */
package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns info version messages.
 */
public class info extends ComplexFunction {
    /**
     * Constructor.
     */
    public info() {
        mNumberOfArguments = 0;
    }
    
    /**
     * Returns info
     *
     * @param parameters complex argunments.
     */
    public Complex invoke(Complex[] parameters) {
        // Built fresh on each call, and the arguments are never read.
        return new SimpleNode("GalvoMex version 1.5, Copyright (C) 2003-2008 Jane Doe \n" +
        "GalvoMex comes with ABSOLUTELY NO WARRANTY;\n" +
        "for details see the GNU General Public License.\n" +
        "This is free software, and you are welcome to redistribute it under the conditions of the license.");
    }
}
