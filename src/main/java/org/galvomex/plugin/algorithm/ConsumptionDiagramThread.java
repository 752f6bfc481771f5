/*
 * Plots the plug-in's time series on a buffered image. Once the plug-in has processed its raw
 * data, each processed value is placed at the horizontal position of its raw sample's date, marked
 * with a small circle and joined to the previous value. Grid lines are then drawn through the
 * plug-in's cross points. Functions gathered through the FunctionPlot interface are stored but not
 * drawn.
 */
package org.galvomex.plugin.algorithm;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.ConsumptionDiagramPlugIn;

public class ConsumptionDiagramThread
extends BufferedImagePaintAlgorithmThread 
implements FunctionPlot {
    Vector<ComplexFunction>       mFunctions  = 
        new Vector<ComplexFunction>();
    ConsumptionDiagramPlugIn       mPlugIn     = null;

    /**
     * Usually used constructor
     * @param aGs GraphicsUser
     * @param plugIn BehaviorBean
     */
    public ConsumptionDiagramThread (GraphicsUser aGs, BehaviorBean plugIn)
    { super (aGs,plugIn); mPlugIn = (ConsumptionDiagramPlugIn) plugIn; }

    /**
     * Plots the processed data points and connects them with lines.
     */
    public void applyAlgorithm ()
    {
        // processData must run first, because the loop below reads mProcessedData.
        mPlugIn.processData();

        Graphics2D graphics2D =
            (Graphics2D) pixels.getGraphics();

        // The horizontal mapping uses the plug-in's frame width rather than screenWidth.
        Dimension screenDimension =
            new Dimension
            (
                mPlugIn.frameSize.width,
                screenHeight
            );

        Point point1 = new Point(), point2 = null;

        DoublePoint planePoint = new DoublePoint ();

        fillBackground ();
        graphics2D.setColor(mPlugIn.plotColors.mMapColors[0]);

        mProgressVar = 0;

        // mProgressVar counts processed values; the loop stops early on interrupt.
        while (mProgressVar < mPlugIn.mProcessedData.size () && !this.isInterrupted ()) {
            // Processed value k sits at the date of raw entry k + smoothness; with smoothness 3
            // the first value uses the fourth sample's date. That date is mapped from the
            // mBeginDate..mEndDate range onto mBeginX..mEndX.
            planePoint.x    = GraphicsUtils.dateToPlane
                (
                    mPlugIn.mBeginDate,
                    mPlugIn.mEndDate,
                    mPlugIn.mBeginX,
                    mPlugIn.mEndX,
                    mPlugIn.mData.get (mProgressVar + mPlugIn.smoothness).date
                );
            planePoint.y = (mPlugIn.mProcessedData.get (mProgressVar).doubleValue());

            GraphicsUtils.planeToScreen
            (
                screenDimension,
                mPlugIn.upperLeft,
                mPlugIn.bottomRight,
                planePoint,
                point1
            );
            // The 5 by 5 circle has its top-left corner at the point, not its centre.
            graphics2D.drawOval(point1.x, point1.y, 5, 5);
            // The first value only seeds point2; each later value is joined to the previous one.
            if (point2 != null) {
                graphics2D.drawLine(point2.x, point2.y, point1.x, point1.y);
                point2.x    = point1.x;
                point2.y    = point1.y;
            }
            else point2 = new Point(point1.x, point1.y);
            ++mProgressVar;
        }
        // Only the cross-point grid lines are drawn here; no separate origin lines are added.
        for (DoublePoint lPoint : mPlugIn.mGridCrossPoints) drawGridLines (lPoint);
    }

    /**
     * Adds a function to mFunctions.
     * @param function ComplexFunction
     */
    public void addFunction (ComplexFunction function)
    { mFunctions.add (function); }

    /**
     * Returns the contents of mFunctions.
     * @return the function list
     */
    public Vector getFunctions ()
    { return mFunctions; }
}
