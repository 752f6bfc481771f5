package org.galvomex.graphics.functions;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GraphicsFunction;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.math.MathHelper;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.SpectrumPlugIn;
import org.netlib.math.complex.Complex;

/**
 * Arguments are one function, then the requested FFT length, rounded up to a power of two.
 */
public class spectrum extends GraphicsFunction
{
    /** Constructor. */
    public spectrum()
    {
        mNumberOfArguments = -1;
    }


    /**
     * Invokes the plugin 'spectrum'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws Exception
    {
        return doGraphics("SpectrumPlugIn", args);
    }

    /**
     * Does 'core' processing of arguments.
     */
    @Override
    protected void processCoreArgs(Complex[] args) throws ComplexFunctionException
    {
        //first argument is the function
        mFun = FunctionHelper.ensureComplexFunction(args[mArgsOffset++]);
        ((SimpleNode)args[mArgsOffset-1]).addChangeListener(mPanel);
        ((FunctionPlot)mPlugIn.getAlgorithm()).addFunction(mFun);

        //second argument is the FFT length, rounded up to a power of two
        ((SpectrumPlugIn)(mPlugIn)).mFftLength = (int) Math.pow(2, MathHelper.nextpow2(
                (int) FunctionHelper.ensureComplex(args[mArgsOffset++]).re));

        //we need to know size of the frame - as this is not (yet) drawn
        mFrameWidth = 300;
        // Width is fixed; height is half the FFT length times magnification, for example 1024
        // gives 512 times magnification.
        mFrameHeight = ((SpectrumPlugIn)mPlugIn).mFftLength / 2 * ((SpectrumPlugIn)mPlugIn).magnification;
    }
}
