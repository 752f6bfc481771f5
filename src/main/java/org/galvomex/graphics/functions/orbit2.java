/*
 * Graphics function whose doGraphics does nothing but name its plug-in and pass the arguments on
 * to the base class.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class orbit2 extends GraphicsFunction
{
    public orbit2()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Orbit2D'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // The plug-in name is fixed per class.
        return doGraphics("OrbitDiagram2PlugIn", args);
    }
}
