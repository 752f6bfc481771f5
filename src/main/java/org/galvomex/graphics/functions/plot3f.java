/*
 * Graphics function that forwards each call unchanged to the inherited doGraphics together with
 * its plug-in name.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class plot3f extends GraphicsFunction
{
    public plot3f()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Plot3F'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws Exception
    {
        return doGraphics("Plot3FPlugIn", args);
    }
}
