/*
 * Draws a 2D iterated-transform picture on the image. applyAlgorithm paints the plug-in's initial
 * polyline and seeds mCurrentPoints with it. It then calls step for the configured number of
 * steps, or until interrupted when iterate is set, sleeping delay_ms between steps. Each step
 * treats consecutive pairs of functions in mFunctions as one transform, maps every point of every
 * current copy about that copy's first point, replaces mCurrentPoints with the results and draws
 * them. Grid lines for the plug-in's cross points are drawn last.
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
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.TransformPlugIn;
import org.netlib.math.complex.Complex;

public class TransformThread
      extends BufferedImagePaintAlgorithmThread
      implements FunctionPlot {

    Vector<ComplexFunction> mFunctions = new Vector<ComplexFunction>();
    TransformPlugIn mPlugIn = null;
    /**
     * The current generation of polylines; each array has initialObject.length points, and its
     * first point is used as the copy's centre.
     */
    Vector<DoublePoint[]> mCurrentPoints = new Vector<DoublePoint[]>();

    public TransformThread (GraphicsUser user, BehaviorBean plugIn) {
        super (user, plugIn);
        mPlugIn = (TransformPlugIn) plugIn;
    }

    public void applyAlgorithm () {
        Graphics2D g = (Graphics2D) pixels.getGraphics();
        Dimension dim = new Dimension (screenWidth, screenHeight);
        Point a = new Point(), b = new Point();
        fillBackground();

        // With no initial object, only the background is painted.
        if (mPlugIn.initialObject == null
            || mPlugIn.initialObject.length == 0) {
            return ;
        }

        g.setColor (mPlugIn.plotColor);
        GraphicsUtils.planeToScreen (
            dim, mPlugIn.upperLeft, mPlugIn.bottomRight, mPlugIn.initialObject[0], a);
        // Points are joined in order as an open polyline, with b's screen position becoming the
        // next a.
        for (int i=1; i<mPlugIn.initialObject.length; i++) {
            GraphicsUtils.planeToScreen (
                dim, mPlugIn.upperLeft, mPlugIn.bottomRight, mPlugIn.initialObject[i], b);
            g.drawLine (a.x, a.y, b.x, b.y);
            a.x = b.x;
            a.y = b.y;
        }

        // display the first item of affine transform
        // but before that clean old affine transforms - only the most recent one is valid
        mCurrentPoints.removeAllElements ();
        mCurrentPoints.add (mPlugIn.initialObject);

        int steps = mPlugIn.steps;
        // Integer.MAX_VALUE makes the loop effectively endless, so it ends by interrupt.
        if (mPlugIn.iterate) {
            steps = Integer.MAX_VALUE;
        }

        for (mProgressVar=0; mProgressVar<steps && !isInterrupted(); mProgressVar++) {
            try {
                step();
                sleep (mPlugIn.delay_ms);
            } catch (InterruptedException e) {
                interrupt ();
            } catch (Exception e) {
                GalvomexIO.err.println (e);
            }
        }

        for (DoublePoint p : mPlugIn.mGridCrossPoints) {
            drawGridLines (p);
        }
    }

    /**
     * Empties the current generation; applyAlgorithm seeds it again from initialObject.
     */
    public void cleanUp() {
        mCurrentPoints.removeAllElements();
    }

    public void step () throws Exception {
        Complex x = new Complex ();
        Complex y = new Complex ();
        Complex[] zi = {x, y};
        Complex[] zo = new Complex[2];

        Vector<ComplexFunction> ft = new Vector<ComplexFunction>();
        // Functions are taken in pairs per transform, x then y; integer division means 5 functions
        // give 2 transforms.
        int transfc = mFunctions.size ()/2;
        Vector<DoublePoint[]> nextStage = new Vector<DoublePoint[]>();
        Dimension dim = new Dimension (screenWidth, screenHeight);
        Point a = new Point(), b = new Point();

        for (int cp=0; cp<mCurrentPoints.size (); cp++) {
            DoublePoint center = mCurrentPoints.elementAt (cp)[0]; // center

            for (int transf=0; transf<transfc; transf++) {
                nextStage.add (new DoublePoint[mPlugIn.initialObject.length]);
            }

            for (int body=0; body<mPlugIn.initialObject.length; body++) {
                DoublePoint p = mCurrentPoints.elementAt (cp)[body];

                DoublePoint tp = new DoublePoint (p.x - center.x, p.y - center.y);
                x.re = tp.x;
                y.re = tp.y;

                for (int transf=0; transf<transfc; transf++) {
                    // ft holds only this transform's pair and is emptied after each call.
                    ft.add (mFunctions.elementAt (transf*2));
                    ft.add (mFunctions.elementAt (transf*2+1));
                    MathHelper.transform (ft, zi, zo);

                    // No per-transform offset is added; only the copy's centre is restored.
                    DoublePoint tp2 =
                          new DoublePoint (zo[0].re + center.x,
                                           zo[1].re + center.y);

                    nextStage.elementAt (cp*transfc + transf)[body] = tp2;
                    ft.removeAllElements ();
                }
            }
        }

        // The previous generation is dropped: 4 copies with 3 transforms become 12.
        mCurrentPoints = nextStage;

        Graphics2D g = (Graphics2D) pixels.getGraphics();

        // With replaceLast only the current generation is visible; otherwise each generation is
        // drawn over the earlier ones.
        if (mPlugIn.replaceLast) {
            fillBackground();
        }

        g.setColor (mPlugIn.plotColor);

        for (int cp=0; cp<mCurrentPoints.size (); cp++) {
            DoublePoint center = mCurrentPoints.elementAt (cp)[0]; // center
            GraphicsUtils.planeToScreen (
                dim, mPlugIn.upperLeft, mPlugIn.bottomRight, center, a);

            for (int i=1; i<mPlugIn.initialObject.length; i++) {
                DoublePoint p = mCurrentPoints.elementAt (cp)[i];
                GraphicsUtils.planeToScreen (
                    dim, mPlugIn.upperLeft, mPlugIn.bottomRight, p, b);
                g.drawLine (a.x, a.y, b.x, b.y);
                a.x = b.x;
                a.y = b.y;
            }
        }
    }

    public void addFunction (ComplexFunction function) {
        mFunctions.add (function);
    }

    public Vector getFunctions () {
        return mFunctions;
    }
}
