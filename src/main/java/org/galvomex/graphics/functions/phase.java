/*
 * Graphics function that runs its plug-in by passing each call unchanged to the inherited
 * doGraphics overload.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.netlib.math.complex.Complex;

public class phase extends GraphicsFunction
{
    public phase()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Phase'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // This string chooses which plug-in runs.
        return doGraphics("PhasePlugIn", args);
    }
}
