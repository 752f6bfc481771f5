/*
 * Runs the function-plot plug-in through the inherited doGraphics and extends core argument
 * handling: the base class reads the core arguments first, then the plug-in's algorithm, cast to
 * FunctionPlotThread, is told to separate its functions.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.GraphicsFunction;
import org.galvomex.plugin.algorithm.FunctionPlotThread;
import org.netlib.math.complex.Complex;

public class plot extends GraphicsFunction
{
    public plot()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'FunctionPlot'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws ComplexFunctionException
    {
        // The plug-in is selected by this name.
        return doGraphics("FunctionPlotPlugIn", args);
    }


    /**
     * Does 'core' processing of arguments.
     */
    @Override
    protected void processCoreArgs(Complex[] args) throws Exception
    {
        //invoke superclass
        super.processCoreArgs(args);

        //keep dissecting functions in partials
        ((FunctionPlotThread)(mPlugIn.getAlgorithm())).separateFunctions();
    }
}
