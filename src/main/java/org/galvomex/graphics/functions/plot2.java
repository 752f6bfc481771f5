/*
 * Runs the Plot2 plug-in and reads its core arguments itself: two functions, each added to the
 * algorithm and given mPanel as change listener, then start and end values from the real parts of
 * the next two arguments.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GraphicsFunction;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.Plot2PlugIn;
import org.netlib.math.complex.Complex;

public class plot2 extends GraphicsFunction
{
    public plot2()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Plot2D'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws Exception
    {
        return doGraphics("Plot2PlugIn", args);
    }

    /**
     * Does 'core' processing of arguments.
     */
    @Override
    protected void processCoreArgs(Complex[] args) throws ComplexFunctionException
    {
        // Four arguments are consumed: with mArgsOffset at 0, functions come from args[0] and
        // args[1], start from args[2], end from args[3], leaving mArgsOffset at 4.
        for (int i = 0; i < 2; i++)
        {
            // Each function argument must also be a SimpleNode, or the cast on the next line
            // throws.
            mFun = FunctionHelper.ensureComplexFunction(args[mArgsOffset]);
            ((SimpleNode)args[mArgsOffset]).addChangeListener(mPanel);
            ((FunctionPlot)mPlugIn.getAlgorithm()).addFunction(mFun);
            mArgsOffset++;
        }

        ((Plot2PlugIn)(mPlugIn)).setStartValue(
                FunctionHelper.ensureComplex(args[mArgsOffset++]).re);
        ((Plot2PlugIn)(mPlugIn)).setEndValue(
                FunctionHelper.ensureComplex(args[mArgsOffset++]).re);
    }

}
