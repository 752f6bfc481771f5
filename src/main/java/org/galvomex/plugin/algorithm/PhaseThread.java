/*
 * Draws a phase portrait into the thread's image: a grid of short direction vectors, then one flow
 * line for each configured start point, then grid lines for each configured cross point. The
 * functions added through addFunction must be in place before applyAlgorithm runs, because both
 * the vector field and the flow lines evaluate them with the plane point (x, y) passed as two real
 * complex inputs. An exception while drawing is printed and ends the field and flow-line drawing,
 * but the grid lines are still drawn.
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
import org.galvomex.math.MathHelper;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.PhasePlugIn;
import org.galvomex.sampled.Samples;
import org.galvomex.sampled.functions.rk;
import org.netlib.math.complex.Complex;

/**
 * Phase portrait algorithm.
 */
public class PhaseThread extends BufferedImagePaintAlgorithmThread implements FunctionPlot {
    /**
     * getFunctions returns this same vector, so callers share it with the drawing code.
     */
    Vector<ComplexFunction> mFunctions = new Vector<ComplexFunction>();
    PhasePlugIn mPlugIn;

    public PhaseThread(GraphicsUser owner, PhasePlugIn bean) {
        super(owner, bean);

        mPlugIn = bean;
    }

    /**
     * applies algorithm for this Phase;
     */
    public void applyAlgorithm() {
        //get Graphics2D pointer
        Graphics2D g = (Graphics2D) pixels.getGraphics();
        Dimension screenSize = new Dimension(screenWidth, screenHeight);
        Point previous = new Point();
        Point current = new Point();

        DoublePoint plane_point = new DoublePoint();

        Point screen_point = new Point();
        Point screen_point2 = new Point();

        fillBackground();
        // The integration step is the smaller of the plane units per pixel on the two axes,
        // divided by deltaDenominator. For example, 20 units on 400 rows gives 0.05 and 20 units
        // on 800 columns gives 0.025, so with a denominator of 5 the step is 0.025 / 5 = 0.005.
        double delta = Math.min((mPlugIn.upperLeft.y - mPlugIn.bottomRight.y) / screenHeight
                , (mPlugIn.bottomRight.x - mPlugIn.upperLeft.x) / screenWidth);
        delta /= mPlugIn.deltaDenominator;

        try {
            //draw the vector field
            g.setColor(mPlugIn.directionFieldColor);
            // The grid spacing grows with the screen: above 100 pixels, 2 percent of the larger
            // side is added, so a spacing of 10 on an 800-wide screen becomes 10 + 1600/100 = 26.
            // It must stay positive for the loops to advance.
            int deltaXY = mPlugIn.distanceBetweenVectors;
            if (Math.max(screenWidth, screenHeight) > 100)
                deltaXY = deltaXY + 2 * Math.max(screenWidth, screenHeight) / 100;

            for (int i = 0; i < screenWidth; i += deltaXY)
                for (int j = 0; j < screenHeight; j += deltaXY) {
                    screen_point.x = i;
                    screen_point.y = j;

                    GraphicsUtils.screenToPlane(screenSize, mPlugIn.upperLeft, mPlugIn.bottomRight, screen_point, plane_point);

                    Complex in0 = new Complex(plane_point.x, 0);
                    Complex in1 = new Complex(plane_point.y, 0);
                    Complex[] in = {in0, in1};

                    Complex[] out = MathHelper.calc(mFunctions, in, 0);

                    // The real parts of the two outputs are scaled down by vectorDenominator and
                    // added to the plane point, which gives the tip of the vector.
                    DoublePoint plane_point_2 = new DoublePoint(plane_point.x + out[0].re / mPlugIn.vectorDenominator
                            , plane_point.y + out[1].re / mPlugIn.vectorDenominator);

                    GraphicsUtils.planeToScreen(screenSize, mPlugIn.upperLeft, mPlugIn.bottomRight, plane_point_2, screen_point2);

                    g.drawLine(i, j, screen_point2.x, screen_point2.y);
                    // A 6-pixel dot centred on the grid point marks the vector's tail.
                    g.fillOval(i - 3, j - 3, 6, 6);
                }

            //draw the function flow lines
            DoublePoint point = new DoublePoint();
            //set the color
            g.setColor(mPlugIn.plotColor);

            //plot points
            for (int i = 0; i < mPlugIn.mStartPoints.size(); i++) {
                //start new solution
                Complex t = new Complex(mPlugIn.mStartPoints.elementAt(i).x, 0);
                Complex s = new Complex(mPlugIn.mStartPoints.elementAt(i).y, 0);

                Complex[] input = {t, s};

                // The step count is timeLength / delta, truncated; with timeLength 10 and delta
                // 0.005 it is 2000. The first two sample series of the result are read as the x
                // and y coordinates of the flow line.
                Vector<Samples> solution = rk.calculateRungeKutta(mFunctions, input, 0, mPlugIn.timeLength, ((int) (mPlugIn.timeLength / delta)));

                Samples t_vector = solution.elementAt(0);
                Samples s_vector = solution.elementAt(1);

                point.x = t_vector.samples[0].re;
                point.y = s_vector.samples[0].re;

                // current holds the pixel of the last drawn sample, and previous, despite its
                // name, receives the pixel of the next sample.
                GraphicsUtils.planeToScreen(screenSize, mPlugIn.upperLeft,
                        mPlugIn.bottomRight, point, current);

                for (int j = 1; j < t_vector.samples.length; j++) {
                    // Progress advances once for each segment, summed over all flow lines.
                    this.mProgressVar++;

                    point.x = t_vector.samples[j].re;
                    point.y = s_vector.samples[j].re;

                    GraphicsUtils.planeToScreen(screenSize, mPlugIn.upperLeft,
                            mPlugIn.bottomRight, point, previous);

                    //stop the flow line when the mapped point lands on the origin
                    if (previous.x == 0 && previous.y == 0) {
                        break;
                    }

                    //drawing a line to this point
                    g.drawLine(current.x, current.y, previous.x, previous.y);

                    current.x = previous.x;
                    current.y = previous.y;
                }
            }
        }
        catch (Exception e) {
            GalvomexIO.err.println(e);
        }

        //draw grid lines
        for (DoublePoint aPoint : mPlugIn.mGridCrossPoints) {
            drawGridLines(aPoint);
        }
    }

    @Override
    public void addFunction(ComplexFunction aIn) {
        this.mFunctions.add(aIn);
    }

    @Override
    public Vector getFunctions() {
        return this.mFunctions;
    }
}
