/*
 * Graphics function whose doGraphics simply names its plug-in and passes the arguments on to the
 * base-class overload.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class transform extends GraphicsFunction
{
    public transform()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Transform'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // This class reads none of the arguments itself.
        return doGraphics("TransformPlugIn", args);
    }
}
