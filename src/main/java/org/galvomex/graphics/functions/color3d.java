/*
 * Graphics function that forwards each call unchanged to the inherited doGraphics, adding only the
 * plug-in name.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class color3d extends GraphicsFunction
{
    public color3d()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'color3d'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // This class reads none of the arguments itself.
        return doGraphics("Color3DPlugIn", args);
    }
}
