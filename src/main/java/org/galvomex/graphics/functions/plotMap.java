/*
 * Graphics function that runs its plug-in by handing every call, arguments as given, to the
 * inherited doGraphics.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class plotMap extends GraphicsFunction
{
    public plotMap()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Map plot'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // The plug-in is chosen by this name.
        return doGraphics("MapPlotPlugIn", args);
    }
}
