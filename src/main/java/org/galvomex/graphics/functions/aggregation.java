/*
 * Graphics function whose only behaviour is to forward each call, arguments unchanged, to the
 * inherited doGraphics.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class aggregation extends GraphicsFunction
{
    public aggregation()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Aggregation'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // The plug-in is selected by this class-name string.
        return doGraphics("AggregationPlotPlugIn", args);
    }
}
