/*
 * Graphics function that delegates every call, arguments as given, to the inherited doGraphics to
 * run a plug-in.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class cobweb extends GraphicsFunction
{
    public cobweb()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'cobweb'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // The string names the plug-in to run.
        return doGraphics("CobWebPlugIn", args);
    }
}
