/*
 * Graphics function with no argument handling of its own; doGraphics just passes its arguments to
 * the inherited overload.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class consumption extends GraphicsFunction
{
    public consumption()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Consumption'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // Only the plug-in class name is added here.
        return doGraphics("ConsumptionDiagramPlugIn", args);
    }
}
