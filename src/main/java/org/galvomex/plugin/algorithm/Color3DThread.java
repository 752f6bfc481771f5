/*
 * Paints the first added function over the whole screen in two column-by-column passes that
 * evaluate it at every pixel. The first pass records the smallest and largest real values. The
 * second pass evaluates each pixel again and maps each value linearly onto the plot palette. Both
 * passes advance mProgressVar, so it serves as the column counter and the progress value. An
 * evaluation exception returns from the method at once, leaving the image partly painted and the
 * grid lines undrawn.
 */
package org.galvomex.plugin.algorithm;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.Color3DPlugIn;
import org.netlib.math.complex.Complex;

/**
 * Colours each pixel by the real part of f(x, y). The plane x and y are passed as the real parts
 * of two arguments.
 */
public class Color3DThread
extends BufferedImagePaintAlgorithmThread
implements FunctionPlot 
{
    /**
     * Filled through addFunction. Only element 0 is read here, and getFunctions returns this same
     * vector.
     */
    Vector<ComplexFunction>       mFunctions  = 
        new Vector<ComplexFunction>();
    Color3DPlugIn                  mPlugIn     = null;

    public Color3DThread (GraphicsUser aGs, BehaviorBean plugIn)
    { super (aGs,plugIn); mPlugIn = (Color3DPlugIn) plugIn; }

    public void applyAlgorithm ()
    { Graphics2D graphics2D =
              (Graphics2D) pixels.getGraphics ();
        Complex evalPoint = new Complex ();
        Complex evalPointImaginary = new Complex ();
        // The same two argument objects are reused for every pixel. Only their real parts are
        // overwritten before each call.
        Complex[] complexArguments = { evalPoint, evalPointImaginary };
        Complex result = new Complex ();
        Point point1 = new Point ();
        DoublePoint planePoint = new DoublePoint ();
        
        // For autoscaling
        double minimum = Double.MAX_VALUE;
        double maximum = - Double.MAX_VALUE;
            
        // Only the first function is drawn, and at least one must have been added.
        ComplexFunction function = mFunctions.get (0);
        
        fillBackground ();
        // Reset so the first pass starts at column 0 and the progress value starts from zero.
        mProgressVar    = 0;
        // Find the value range of the function
        
        while (mProgressVar < screenWidth &&!this.isInterrupted ())
        {
            for (point1.y = 0; 
                 point1.y < screenHeight && !this.isInterrupted (); 
                 ++point1.y)
            { point1.x = mProgressVar; 
                GraphicsUtils.screenToPlane
                    (
                        new Dimension (screenWidth, screenHeight),
                        mPlugIn.upperLeft, 
                        mPlugIn.bottomRight, 
                        point1, 
                        planePoint
                    );
                evalPoint.re = planePoint.x;
                evalPointImaginary.re = planePoint.y;
                try
                { result =
                        function.invoke (complexArguments);
                }catch (Exception aEx)
                { GalvomexIO.err.println("Exception drawing the map...");
                    // Returning here skips the colouring pass and the grid lines, leaving only the
                    // background.
                    return;
                }
        
                if (result.re < minimum) minimum = result.re;
                if (result.re > maximum) maximum = result.re;
            }
            ++mProgressVar;
        }
        // For a constant function the range is 0, so the index expression becomes 0.0 / 0.0 = NaN.
        // Casting NaN to int gives 0, so every pixel takes the first palette colour.
        double range = maximum - minimum;
        // colorRange is the last valid palette index.
        int colorRange = mPlugIn.plotColors.mMapColors.length - 1;
        // The second pass evaluates each pixel again rather than storing the first-pass values, so
        // it costs as much as the first.
        mProgressVar    = 0;
        while (mProgressVar < screenWidth &&!this.isInterrupted ())
        {
            for (point1.y = 0; 
                 point1.y < screenHeight && !this.isInterrupted (); 
                 ++point1.y)
            { point1.x = mProgressVar; 
                GraphicsUtils.screenToPlane
                    (
                        new Dimension (screenWidth, screenHeight),
                        mPlugIn.upperLeft, 
                        mPlugIn.bottomRight, 
                        point1, 
                        planePoint
                    );
                evalPoint.re = planePoint.x;
                evalPointImaginary.re = planePoint.y;
                try
                { result =
                        function.invoke (complexArguments);
                }catch (Exception aEx)
                { GalvomexIO.err.println("Exception drawing the map...");
                    return;
                }
        
                //Normalize the result to fit the color range
                int index = (int) (colorRange * (result.re - minimum) / range);
                // The index scales linearly from minimum to maximum. With 256 colours, colorRange
                // is 255. If minimum is -2 and maximum is 6, the range is 8, and a value of 2
                // gives (int) (255 * 4 / 8) = 127. The minimum maps to 0 and the maximum to 255.
                graphics2D.setColor (mPlugIn.plotColors.mMapColors [index]);
                // A one-pixel-long line paints the single pixel for this position.
                graphics2D.drawLine
                (
                    mProgressVar,
                    point1.y,
                    mProgressVar + 1,
                    point1.y
                );
            }
            ++mProgressVar;
        }

        // Grid lines are drawn over the colour map.
        for (DoublePoint lPoint : mPlugIn.mGridCrossPoints) drawGridLines (lPoint);
    }

    /**
     * Added functions accumulate, but only the first one added is drawn.
     */
    public void addFunction (ComplexFunction function)
    { mFunctions.add (function); }
    
    public Vector getFunctions ()
    { return mFunctions; }
}
