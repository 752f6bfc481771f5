/*
 * Graphics function that runs its plug-in purely through the base class by forwarding every
 * argument to the inherited doGraphics.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class julia extends GraphicsFunction
{
    public julia()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Julia'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // The plug-in is chosen by this name.
        return doGraphics("JuliaPlugIn", args);
    }
}
