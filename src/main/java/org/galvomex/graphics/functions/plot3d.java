/*
 * Graphics function that adds only its plug-in name and forwards the call, arguments unchanged, to
 * the inherited doGraphics.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class plot3d extends GraphicsFunction
{
    public plot3d()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin '3D Plot'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // The plug-in is chosen by this string.
        return doGraphics("Plot3DPlugIn", args);
    }
}
