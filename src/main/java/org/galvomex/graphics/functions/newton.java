/*
 * Graphics function that delegates each call to the inherited doGraphics, supplying only the
 * plug-in name to run.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class newton extends GraphicsFunction
{
    public newton()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Newton'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // This class reads none of the arguments itself.
        return doGraphics("NewtonPlugIn", args);
    }
}
