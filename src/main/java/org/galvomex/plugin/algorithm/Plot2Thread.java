/*
 * Plots a parametric curve whose x and y are the real parts of the first and second added
 * functions, evaluated at one real parameter t that sweeps from startValue towards endValue. Each
 * step maps the new point to pixels and joins it to the one before; the axes for a new point and
 * then the configured grid lines are drawn afterwards.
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
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.Plot2PlugIn;
import org.netlib.math.complex.Complex;

/**
 * Plot algorithm
 */
public class Plot2Thread extends BufferedImagePaintAlgorithmThread implements FunctionPlot {

    Vector<ComplexFunction> mFunctions = new Vector<ComplexFunction>();
    Plot2PlugIn mPlugIn;

    public Plot2Thread(GraphicsUser owner, Plot2PlugIn bean) {
        super(owner, bean);

        mPlugIn = bean;
    }

    /**
     * draws the parametric curve of the two functions
     */
    public void applyAlgorithm() {
        //get Graphics2D pointer
        Graphics2D g = (Graphics2D) pixels.getGraphics();
        Dimension screenSize = new Dimension(screenWidth, screenHeight);
        Point previous = new Point();
        Point current = new Point();
        DoublePoint point = new DoublePoint();
        // The input array holds this same Complex, so advancing t.re in the loop changes what each
        // function call receives.
        Complex t = new Complex(mPlugIn.startValue, 0);

        Complex[] input = {t};

        double min_x = Double.MAX_VALUE;
        double max_x = -Double.MAX_VALUE;
        double min_y = Double.MAX_VALUE;
        double max_y = -Double.MAX_VALUE;

        fillBackground();

        // The parameter step is the smaller of the plane units per pixel on the two axes; it is
        // divided by deltaDenominator below.
        double delta = Math.min((mPlugIn.upperLeft.y - mPlugIn.bottomRight.y) / screenHeight,
                (mPlugIn.bottomRight.x - mPlugIn.upperLeft.x) / screenWidth);

        try {
            point.x = mFunctions.get(0).invoke(input).re;
            point.y = mFunctions.get(1).invoke(input).re;

            GraphicsUtils.planeToScreen(screenSize, mPlugIn.upperLeft,
                    mPlugIn.bottomRight, point, previous);

            delta /= mPlugIn.deltaDenominator;

            point.x = mFunctions.get(0).invoke(input).re;
            point.y = mFunctions.get(1).invoke(input).re;

            GraphicsUtils.planeToScreen(screenSize, mPlugIn.upperLeft,
                    mPlugIn.bottomRight, point, previous);

            g.setColor(mPlugIn.plotColor);
            // The test comes before the increment, so the last point can pass endValue: from 0 to
            // 1 with delta 0.3, the segments end at t = 0.3, 0.6, 0.9 and 1.2. An interrupt ends
            // the sweep and goes on to the grid lines.
            while (t.re < mPlugIn.endValue && !isInterrupted()) {
                this.mProgressVar++;

                t.re += delta;

                point.x = mFunctions.get(0).invoke(input).re;
                point.y = mFunctions.get(1).invoke(input).re;

                GraphicsUtils.planeToScreen(screenSize, mPlugIn.upperLeft,
                        mPlugIn.bottomRight, point, current);
                g.drawLine(previous.x, previous.y, current.x,
                        current.y);

                previous.x = current.x;
                previous.y = current.y;
            }
        } catch (Exception e) {
            // A failure, such as having fewer than two functions, is printed, and the grid lines
            // are still drawn.
            GalvomexIO.err.println(e);
        }

        //draw grid lines
        // Grid lines for a freshly constructed point come first, then one set for each configured
        // cross point.
        drawGridLines(new DoublePoint());
        for (DoublePoint point2 : mPlugIn.mGridCrossPoints) {
            drawGridLines(point2);
        }
    }

    public void addFunction(ComplexFunction aIn) {
        this.mFunctions.add(aIn);
    }

    public Vector getFunctions() {
        return this.mFunctions;
    }
}
