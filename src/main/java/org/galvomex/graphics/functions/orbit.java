/*
 * Graphics function that forwards every call, arguments as received, to the inherited doGraphics
 * with its plug-in name.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class orbit extends GraphicsFunction
{
    public orbit()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Orbit1D'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // The class name here selects the plug-in.
        return doGraphics("OrbitDiagramPlugIn", args);
    }
}
