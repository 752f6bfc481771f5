/*
 * Builtin with no arguments that lists the URLs of the system class loader, one per line, and
 * returns the text as a SimpleNode.
 */
package org.galvomex.utils.functions;

import java.net.URL;
import java.net.URLClassLoader;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns the current CLASSPATH.
 */
public class printClassPath extends ComplexFunction {

    public printClassPath() {
        mNumberOfArguments = 0;
    }

    /**
     * invokes function with the specified arguments.
     */
    public Complex invoke(Complex[] parameters) throws ComplexFunctionException {
        String s = "";
        ClassLoader cl = ClassLoader.getSystemClassLoader();

        URL[] urls = ((URLClassLoader)cl).getURLs();

        // Each URL gets a trailing newline, so an empty URL array yields an empty string.
        for(URL url: urls){
            s += url+"\n";
        }

        return new SimpleNode(s);
    }
}
