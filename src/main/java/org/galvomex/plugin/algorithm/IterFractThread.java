package org.galvomex.plugin.algorithm;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import org.galvomex.function.Transform;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.math.MathHelper;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.TransformPlot;
import org.galvomex.plugin.beans.IterFractPlugIn;
import org.netlib.math.complex.Complex;

/**
 * 2D iterated transform of the bean's initial object, a polyline. Each step replaces every copy
 * with one copy per transform, so with 2 transforms the copy count goes 1, 2, 4, 8; each
 * generation is drawn in the next colour of plotColors, the initial object in colour 0.
 */
public class IterFractThread
      extends BufferedImagePaintAlgorithmThread
      implements TransformPlot {

    Vector<Transform> mTransforms = new Vector<Transform>();
    DoublePoint[][] mCurrentStage = null;
    DoublePoint[] mTransformedOffsets = null;
    IterFractPlugIn mPlugIn;
    /** The generation last drawn, 0 for the initial object. */
    int mGeneration = 0;

    public IterFractThread (GraphicsUser user, IterFractPlugIn plugIn) {
        super (user, plugIn);
        mPlugIn = plugIn;
    }

    /**
     * A function or variable of the transforms changed.
     */
    public void subjectChanged () {
        refreshTransforms ();
    }

    /**
     * Draws the initial object, then replays the steps from it; cleanUp zeroes steps, so the count
     * is saved first and restored.
     */
    public void applyAlgorithm () {
        fillBackground ();

        if (mPlugIn.initialObject == null
            || mPlugIn.initialObject.length == 0) {
            return ;
        }

        int steps = mPlugIn.steps;
        cleanUp ();
        mPlugIn.steps = steps;
        drawStage ();

        // With iterate set, steps run until the thread is interrupted or the copies get too small.
        if (mPlugIn.iterate) {
            steps = Integer.MAX_VALUE;
        }

        for (mProgressVar=0; mProgressVar<steps && !isInterrupted(); mProgressVar++) {
            try {
                step ();
                sleep (mPlugIn.delay_ms);
            } catch (MaxResolutionReachedException e) {
                break;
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
     * Starts again from the initial object.
     */
    public void cleanUp () {
        mCurrentStage = null;
        if (mPlugIn.initialObject != null) {
            mCurrentStage = new DoublePoint[][] { mPlugIn.initialObject };
        }
        mTransformedOffsets = initTransfOffsets ();
        mPlugIn.steps = 0;
        mGeneration = 0;
    }

    /**
     * One offset per transform, taken from its mXOff/mYOff. The result is also stored in
     * mTransformedOffsets.
     */
    public DoublePoint[] initTransfOffsets () {
        int transformCount = mTransforms.size ();
        mTransformedOffsets = new DoublePoint[transformCount];

        for (int i=0; i<transformCount; i++) {
            Transform t = mTransforms.elementAt (i);
            mTransformedOffsets[i] = new DoublePoint (t.mXOff, t.mYOff);
        }

        return mTransformedOffsets;
    }

    public void refreshTransforms () {
        for (Transform t : mTransforms) {
            t.refresh ();
        }
    }

    /**
     * Each copy is moved so its first vertex is at the origin, transformed, then shifted back by
     * that vertex plus the offset for that copy and transform, read at cp*transfc+transf; the
     * offsets go through the transforms too. The new generation is drawn.
     * @throws MaxResolutionReachedException when no copy spans a pixel any more
     */
    public void step () throws Exception {
        if (mCurrentStage == null) {
            return ;
        }
        if (!spansAPixel ()) {
            throw new MaxResolutionReachedException ();
        }

        Complex x = new Complex ();
        Complex y = new Complex ();
        Complex[] zi = {x, y};
        Complex[] zo = new Complex[2];

        int bodies = mCurrentStage[0].length;
        int transfc = mTransforms.size ();
        int currc = mCurrentStage.length;
        DoublePoint[][] nextStage = new DoublePoint[currc * transfc][];

        for (int cp=0; cp<currc; cp++) {
            DoublePoint center = mCurrentStage[cp][0];

            for (int i=0; i<transfc; i++) {
                nextStage[cp*transfc+i] = new DoublePoint[bodies];
            }

            for (int body=0; body<bodies; body++) {
                DoublePoint p = mCurrentStage[cp][body];
                x.re = p.x - center.x;
                y.re = p.y - center.y;

                for (int transf=0; transf<transfc; transf++) {
                    MathHelper.transform (mTransforms.elementAt (transf).mFunctions, zi, zo);

                    nextStage[cp*transfc+transf][body] = new DoublePoint (
                        zo[0].re + mTransformedOffsets[cp*transfc + transf].x + center.x,
                        zo[1].re + mTransformedOffsets[cp*transfc + transf].y + center.y);
                }
            }
        }

        mCurrentStage = nextStage;
        mGeneration++;

        // transform offsets for the next step
        DoublePoint[] transformedOffsets = new DoublePoint[transfc * mTransformedOffsets.length];
        for (int transf=0; transf<transfc; transf++) {
            Transform t = mTransforms.elementAt (transf);

            for (int body=0; body<mTransformedOffsets.length; body++) {
                x.re = mTransformedOffsets[body].x;
                y.re = mTransformedOffsets[body].y;
                MathHelper.transform (t.mFunctions, zi, zo);
                transformedOffsets[transf * mTransformedOffsets.length + body] =
                    new DoublePoint (zo[0].re, zo[1].re);
            }
        }
        mTransformedOffsets = transformedOffsets;

        // Without replaceLast each generation is drawn over the earlier ones.
        if (mPlugIn.replaceLast) {
            fillBackground ();
        }
        drawStage ();
    }

    /**
     * @return whether some copy of the current generation is a pixel wide or high
     */
    boolean spansAPixel () {
        double pixelWidth = Math.abs (mPlugIn.bottomRight.x - mPlugIn.upperLeft.x) / screenWidth;
        double pixelHeight = Math.abs (mPlugIn.upperLeft.y - mPlugIn.bottomRight.y) / screenHeight;

        for (DoublePoint[] copy : mCurrentStage) {
            double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

            for (DoublePoint p : copy) {
                minX = Math.min (minX, p.x);
                maxX = Math.max (maxX, p.x);
                minY = Math.min (minY, p.y);
                maxY = Math.max (maxY, p.y);
            }
            if (maxX - minX >= pixelWidth || maxY - minY >= pixelHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws each copy of the current generation as a polyline.
     */
    void drawStage () {
        Graphics2D g = (Graphics2D) pixels.getGraphics();
        Dimension dim = new Dimension (screenWidth, screenHeight);
        Point a = new Point(), b = new Point();

        g.setColor (mPlugIn.plotColors.mMapColors[mGeneration % mPlugIn.plotColors.mMapColors.length]);
        for (DoublePoint[] copy : mCurrentStage) {
            GraphicsUtils.planeToScreen (dim, mPlugIn.upperLeft, mPlugIn.bottomRight, copy[0], a);
            for (int i=1; i<copy.length; i++) {
                GraphicsUtils.planeToScreen (dim, mPlugIn.upperLeft, mPlugIn.bottomRight, copy[i], b);
                g.drawLine (a.x, a.y, b.x, b.y);
                a.x = b.x;
                a.y = b.y;
            }
        }
    }

    public void setTransform (Transform t) {
        mTransforms.add (t);
    }

    public Vector getTransforms () {
        return mTransforms;
    }

    /**
     * Further steps would not show: the copies are smaller than a pixel.
     */
    public class MaxResolutionReachedException
          extends Exception {
    }
}
