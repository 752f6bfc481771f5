/*
 * Draws cobweb diagrams for the real iteration x to f(x) on a buffered image. applyAlgorithm can
 * first auto-scale the vertical range, then plots each function's graph across the screen,
 * followed by grid lines and the diagonal y = x. It ends with drawCobWeb, which traces each
 * function's orbit from the plug-in's start point. setStartPoint turns a clicked pixel into that
 * start point and asks the owner to recalculate and repaint. Only the real part of each function
 * value is used, and every screen/plane conversion reads the plug-in's view bounds, which
 * autoscale rewrites.
 */
package org.galvomex.plugin.algorithm;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.HashSet;
import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.CobWebPlugIn;
import org.netlib.math.complex.Complex;

public class CobWebThread
extends BufferedImagePaintAlgorithmThread
implements FunctionPlot
{   Vector<ComplexFunction>       mFunctions  =
        new Vector<ComplexFunction>();
    /**
     * Shared plug-in bean holding the view bounds, colour maps, grid cross points and start point.
     */
    CobWebPlugIn                   mPlugIn     = null;
    /**
     * Screen rows already reached by the current orbit; the first repeated row ends the trace. It
     * is emptied after each function.
     */
    HashSet<Integer>               mSet        = new HashSet<Integer> (100);
    /**
     * Number of distinct rows visited by the most recently traced orbit, reported by
     * setStartPoint.
     */
    int                            mNumberIterations = 0;

    /**
     * The bean must be a CobWebPlugIn, otherwise the cast throws ClassCastException.
     */
    public CobWebThread (GraphicsUser aGs, BehaviorBean plugIn)
    {   super (aGs,plugIn);
        mPlugIn                                = (CobWebPlugIn) plugIn;
    }

    /**
     * Converts the clicked pixel into plane coordinates stored as the plug-in's new start point,
     * then triggers a full redraw.
     */
    public void setStartPoint (Point point)
    {   mPlugIn.startPoint = new DoublePoint ();
        GraphicsUtils.screenToPlane
            (
             new Dimension (screenWidth,screenHeight),
             mPlugIn.upperLeft,
             mPlugIn.bottomRight,
             point,
             mPlugIn.startPoint
            );
        owner.recalculateAndRepaint ();
        // Prints whatever count drawCobWeb stored most recently.
        GalvomexIO.info.println ("Cobweb - " + mNumberIterations + " iterations.");
    }

    /**
     * Traces each function's orbit as vertical and horizontal segments between the graph and the
     * diagonal, drawing over the finished plot.
     */
    private void drawCobWeb ()
    {   int functionIndex;
        Graphics2D          graphics2D      =
            (Graphics2D) pixels.getGraphics ();
        Point startPoint   = new Point(),
              screenPoint  = new Point();
        Dimension           screenDimension =
            new Dimension (screenWidth, screenHeight);
        Complex             evalPoint       = new Complex ();
        Complex[]           complexArguments = {evalPoint};
        Point               endPoint        = new Point ();
        DoublePoint planePoint      = new DoublePoint();


       // Without a start point there is no web to draw.
       if (mPlugIn.startPoint == null) return;

       DoublePoint startingPoint  =
            new DoublePoint (mPlugIn.startPoint.x,mPlugIn.startPoint.y);
        GraphicsUtils.planeToScreen
            (
             screenDimension,
             mPlugIn.upperLeft,
             mPlugIn.bottomRight,
             startingPoint,
             startPoint
            );

        // The marker's diameter grows with the screen height; a height of 600 gives 5 + 3 = 8, and
        // the offset of 4 centres the marker on the point.
        int     radius      = 5 + screenHeight / 200;
        graphics2D.setColor (mPlugIn.gridColor);
        graphics2D.fillOval
            (
             startPoint.x - (radius >> 1),
             startPoint.y - (radius >> 1),
             radius,
             radius
            );
        for (functionIndex = 0; functionIndex < mFunctions.size (); ++functionIndex)
        {
            // Web colours cycle through the colour map by function index.
            graphics2D.setColor
                (mPlugIn.webColors.mMapColors
                 [functionIndex % mPlugIn.webColors.mMapColors.length]
                );
            // Resets the start, because the previous function's trace overwrote startingPoint.
            startingPoint.x = mPlugIn.startPoint.x;
            startingPoint.y = mPlugIn.startPoint.y;
            GraphicsUtils.planeToScreen
            (
                screenDimension,
                mPlugIn.upperLeft,
                mPlugIn.bottomRight,
                startingPoint,
                startPoint
            );
            // iterate until a screen row repeats
            do
            {
                // Each step reads x back from the current pixel, so the orbit is rounded to a
                // pixel column before f is evaluated.
                GraphicsUtils.screenToPlane
                    (
                    screenDimension,
                    mPlugIn.upperLeft,
                    mPlugIn.bottomRight,
                    startPoint,
                    planePoint
                    );
                evalPoint.re = planePoint.x;
                try
                {
                    // Storing f(x) as both coordinates gives the point on the diagonal y = x, and
                    // that point supplies the next x.
                    startingPoint.y = startingPoint.x =
                        mFunctions.get (functionIndex).invoke
                            (complexArguments).re;
                }
                catch (Exception aEx)
                { GalvomexIO.err.println ("Exception drawing the cobweb...");
                    // A failing function ends only its own trace.
                    break;
                }

                GraphicsUtils.planeToScreen
                    (
                    screenDimension,
                    mPlugIn.upperLeft,
                    mPlugIn.bottomRight,
                    startingPoint,
                    endPoint
                    );
                // Draws a vertical segment from the current point to the row of f(x), then a
                // horizontal segment to the diagonal, whose point starts the next step.
                screenPoint.x                = startPoint.x;
                screenPoint.y                = endPoint.y;
                graphics2D.drawLine
                    (
                     startPoint.x, startPoint.y, screenPoint.x, screenPoint.y
                    );
                startPoint.x = endPoint.x;
                startPoint.y                 = screenPoint.y;
                graphics2D.drawLine
                    (
                     startPoint.x, startPoint.y, screenPoint.x, screenPoint.y
                    );

                }while (mSet.add (new Integer (screenPoint.y)));
                // The count is the number of distinct rows; an orbit that visits 12 rows before
                // one repeats leaves 12. Clearing the set lets the next function start fresh.
                mNumberIterations = mSet.size ();
                mSet.clear ();
        }
        // A single repaint follows once all webs are drawn.
        owner.repaint ();
    }

    /**
     * Redraws the full picture: background, optional autoscale, function curves, grid lines, the
     * diagonal, then the cobweb on top.
     */
    public void applyAlgorithm ()
    {
        Graphics2D graphics2D   =
            (Graphics2D) pixels.getGraphics ();
        Complex evalPoint       = new Complex ();
        Dimension screenDimension =
            new Dimension (screenWidth, screenHeight);
        Point point1 = new Point(), point2 = null;
        DoublePoint planePoint = new DoublePoint ();
        Complex[] complexArguments = { evalPoint };

        // For autoscaling
        double minimum = Double.MAX_VALUE;
        double maximum = - Double.MAX_VALUE;
        DoublePoint tempPoint = new DoublePoint ();

        fillBackground ();
        int functionIndex   = 0;

        // Autoscale
        if (mPlugIn.autoScale)
        {
            // Samples each function at every column's x to find the extreme real values; an
            // interrupt or exception stops sampling for that function only.
            for (functionIndex = 0;
                functionIndex < mFunctions.size();
                ++functionIndex)
            {
                for (int column = 0; column < screenWidth && !this.isInterrupted (); ++column)
                { point1.x = column;
                    GraphicsUtils.screenToPlane
                        (
                            new Dimension (screenWidth, screenHeight),
                            mPlugIn.upperLeft,
                            mPlugIn.bottomRight,
                            point1,
                            tempPoint
                        );
                    evalPoint.re = tempPoint.x;
                    try
                    { planePoint.y = mFunctions.get (functionIndex).invoke
                        (complexArguments).re;
                    } catch (Exception aEx)
                    { GalvomexIO.err.println ("Exception in the graphics thread...");
                        break;
                    }

                    if (planePoint.y < minimum) minimum = planePoint.y;
                    if (planePoint.y > maximum) maximum = planePoint.y;
                }
            }
            // This adds a 5% margin of each extreme's magnitude. A maximum of 10 gives a top of
            // 10.5, and a minimum of -4 gives a bottom of -4.2. The plug-in's view itself is
            // changed, unless no column was sampled or every value was 0.
            if (maximum > minimum || maximum == minimum && maximum != 0)
            { mPlugIn.upperLeft.y   = maximum + Math.abs (maximum) / 20D;
                // With equal nonzero extremes the range still opens: a constant 2 gives a top of
                // 2.1 and a bottom of 1.9.
                mPlugIn.bottomRight.y = minimum - Math.abs (minimum) / 20D;
            }
        }// end Autoscale

        // Plots each function as a polyline with one sample per column, colours cycling through
        // plotColors.
        for (functionIndex = 0; functionIndex < mFunctions.size (); ++functionIndex)
        { graphics2D.setColor
                (mPlugIn.plotColors.mMapColors [functionIndex % mPlugIn.plotColors.mMapColors.length]);
            // mProgressVar serves as the column counter for the curve.
            mProgressVar = 0;
            while (mProgressVar < screenWidth && !this.isInterrupted ())
            {
                point1.x = mProgressVar;

                GraphicsUtils.screenToPlane
                    (
                        new Dimension (screenWidth, screenHeight),
                        mPlugIn.upperLeft,
                        mPlugIn.bottomRight,
                        point1,
                        planePoint
                    );
                evalPoint.re = planePoint.x;

                try
                { planePoint.y = mFunctions.get (functionIndex).invoke (complexArguments).re;
                } catch (Exception aEx)
                { GalvomexIO.err.println ("Exception in the graphics thread...");
                    break;
                }

                // Converting back gives the pixel row; x is then overwritten with the exact column
                // and the counter advanced.
                GraphicsUtils.planeToScreen
                (
                 new Dimension (screenWidth,screenHeight),
                 mPlugIn.upperLeft,
                 mPlugIn.bottomRight,
                 planePoint,
                 point1
                );
                point1.x = mProgressVar++;

                // The first sample only seeds point2; each later sample is joined to the previous
                // one.
                if (point2 != null)
                { graphics2D.drawLine (point2.x, point2.y, point1.x, point1.y);
                    point2.x = point1.x;
                    point2.y = point1.y;
                } else
                { point2 = new Point (point1.x,point1.y);
                }
                // When the point is off the screen, it should not be drawn
                // I should use the Java clipping !!!
            }
            // Reset so that the next function's curve is not joined to this one.
            point2              = null;
        }

        // Grid lines go through the origin first, then through each of the plug-in's cross points.
        drawGridLines (new DoublePoint ());
        for (DoublePoint lPoint : mPlugIn.mGridCrossPoints) drawGridLines (lPoint);
        point2 = new Point ();
        graphics2D.setColor (mPlugIn.gridColor);
        // The diagonal y = x runs from (-L, -L) to (L, L), where L is the largest absolute view
        // bound, so it crosses the whole view; bounds x -2..3 and y 5..-1 give L = 5.
        double lAxisLength = Math.max (
            Math.max
                (
                    Math.max
                    (
                            Math.abs (mPlugIn.upperLeft.x),
                            Math.abs(mPlugIn.upperLeft.y)
                    ),
                    Math.abs (mPlugIn.bottomRight.x)
                ),
            Math.abs (mPlugIn.bottomRight.y)
        );
        planePoint.x = -lAxisLength;
        planePoint.y = -lAxisLength;
        GraphicsUtils.planeToScreen
        (
            screenDimension,
            mPlugIn.upperLeft,
            mPlugIn.bottomRight,
            planePoint,
            point1
        );
        planePoint.x = lAxisLength;
        planePoint.y = lAxisLength;
        GraphicsUtils.planeToScreen
        (
            screenDimension,
            mPlugIn.upperLeft,
            mPlugIn.bottomRight,
            planePoint,
            point2
        );

        graphics2D.drawLine (point1.x,point1.y,point2.x,point2.y);

        // The web is drawn last so it lies over the curves, the grid and the diagonal.
        drawCobWeb ();

    }

    public void addFunction (ComplexFunction function)
    { mFunctions.add (function); }

    public Vector getFunctions ()
    { return mFunctions; }
}
