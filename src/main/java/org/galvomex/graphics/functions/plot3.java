/*
 * Runs the Plot3 plug-in and reads its core arguments itself: three functions, each added to the
 * algorithm with mPanel as change listener, then start and end from the next two real parts, after
 * which the model is filled.
 */
package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GraphicsFunction;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.algorithm.Plot3Thread;
import org.galvomex.plugin.beans.Plot3PlugIn;
import org.netlib.math.complex.Complex;

public class plot3 extends GraphicsFunction
{
    public plot3()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'Plot3'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws Exception
    {
        return doGraphics("Plot3PlugIn", args);
    }

    /**
     * Does 'core' processing of arguments.
     */
    @Override
    protected void processCoreArgs(Complex[] args) throws ComplexFunctionException
    {
        // Five arguments are consumed: from mArgsOffset 0, functions are args[0] to args[2], start
        // args[3], end args[4], leaving mArgsOffset at 5.
        for (int i = 0; i < 3; i++)
        {
            // mFun is overwritten each pass and ends holding the third function.
            mFun = FunctionHelper.ensureComplexFunction(args[mArgsOffset]);
            ((SimpleNode)args[mArgsOffset]).addChangeListener(mPanel);
            ((FunctionPlot)mPlugIn.getAlgorithm()).addFunction(mFun);
            mArgsOffset++;
        }

        ((Plot3PlugIn)(mPlugIn)).setStartValue(
                FunctionHelper.ensureComplex(args[mArgsOffset++]).re);
        ((Plot3PlugIn)(mPlugIn)).setEndValue(
                FunctionHelper.ensureComplex(args[mArgsOffset++]).re);

        //generate model for future events
        ((Plot3Thread)(mPlugIn.getAlgorithm())).fillModel();

    }

}
