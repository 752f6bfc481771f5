/*
 * Graphics function whose doGraphics adds a plug-in name and hands the call, arguments untouched,
 * to the base-class overload.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class mandelbrot extends GraphicsFunction
{
    public mandelbrot()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Mandelbrot'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // No arguments are checked or read here.
        return doGraphics("MandelbrotPlugIn", args);
    }
}
