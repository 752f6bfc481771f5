/*
 * Grows a 3D model by iterating a set of transforms. Each step maps every copy in the current
 * stage through each Transform's functions about the copy's first point and adds a per-copy
 * offset, so N copies become N times the transform count. The new copies are added to the model,
 * or replace its vertices, and become the next stage, while the offsets are transformed too.
 * modelChanged keeps a clone of the model as the starting point, cleanUp restores that clone and
 * resets the stage and offsets, and fillModel replays the requested number of steps from it.
 */
package org.galvomex.plugin.algorithm;

import java.util.Vector;

import org.galvomex.function.Transform;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.DoublePoint3D;
import org.galvomex.graphics.utils.Model3D;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.MathHelper;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.TransformPlot;
import org.galvomex.plugin.beans.Transform3PlugIn;
import org.netlib.math.complex.Complex;

public class Transform3Thread
      extends Plot3DThread
      implements TransformPlot {

    Vector<Transform> mTransforms = new Vector<Transform>();
    DoublePoint3D[][] mCurrentStage = null;
    /**
     * One offset per copy in the current stage, indexed cp * transfc + transf in step. It starts
     * as each transform's own (mXOff, mYOff, mZOff).
     */
    DoublePoint3D[] mTransformedOffsets = null;
    Transform3PlugIn mCastedPlugIn;

    public Transform3Thread (GraphicsUser user, BehaviorBean plugIn) {
        super (user, plugIn);
        mCastedPlugIn = (Transform3PlugIn) mPlugIn;
    }

    public void modelChanged () {
        super.modelChanged ();

        try {
            // cleanUp and fillModel restart from this clone; if cloning fails, the error is only
            // logged.
            mCastedPlugIn.mInitialModel = (Model3D) mCastedPlugIn.mModel.clone();
        } catch (Exception e) {
            GalvomexIO.err.println (e);
        }

        mCurrentStage = new DoublePoint3D[1][];
        mCurrentStage[0] = mPlugIn.mModel.mVertices.get (0);
        mTransformedOffsets = initTransfOffsets();
    }

    /**
     * cleanUp resets steps to 0, so the count is saved first and the same number of steps is
     * replayed from the initial model. A failing step is logged and the remaining steps still run.
     */
    public void fillModel () {
        int steps = mCastedPlugIn.steps;

        cleanUp ();
        mCastedPlugIn.steps = steps;
        refreshTransforms ();

        for (int i=0; i<mCastedPlugIn.steps; i++) {
            try {
                step (); // uses MathHelper.transform()
            } catch (Exception e) {
                GalvomexIO.err.println (e);
            }
        }

        mAnglesChanged = true;
        recalculate ();
    }

    public void cleanUp () {
        // without a model there is nothing to start again from
        if (mCastedPlugIn.mInitialModel == null) {
            return ;
        }
        try {
            mCastedPlugIn.mModel = (Model3D) mCastedPlugIn.mInitialModel.clone ();
        } catch (Exception e) {
            GalvomexIO.err.println (e);
        }

        mCurrentStage = new DoublePoint3D[1][];
        mCurrentStage[0] = mPlugIn.mModel.mVertices.get (0);
        mTransformedOffsets = initTransfOffsets();
        mCastedPlugIn.steps = 0;
        mAnglesChanged = true;
    }

    public DoublePoint3D[] initTransfOffsets () {
        int transformCount = mTransforms.size ();
        mTransformedOffsets = new DoublePoint3D[transformCount];

        for (int i=0; i<transformCount; i++) {
            Transform t = mTransforms.elementAt (i);
            mTransformedOffsets[i] = new DoublePoint3D (
                  t.mXOff, t.mYOff, t.mZOff);
        }

        return mTransformedOffsets;
    }

    public void refreshTransforms() {
        int c = mTransforms.size();

        for (int i=0; i<c; i++) {
            mTransforms.elementAt(i).refresh();
        }
    }

    public void step () throws Exception {
        if (mPlugIn.mModel == null) {
            return ;
        }

        // zi holds these three objects, so setting x.re, y.re and z.re changes the input of each
        // transform call; the imaginary parts stay as constructed.
        Complex x = new Complex ();
        Complex y = new Complex ();
        Complex z = new Complex ();
        Complex[] zi = {x, y, z};
        Complex[] zo = new Complex[3];

        int bodies = mPlugIn.mModel.mVertices.get (0).length;
        int transfc = mTransforms.size ();

        int currc = mCurrentStage.length;
        // Each copy yields one copy per transform: with 2 transforms the stages hold 1, 2, 4, 8
        // copies.
        DoublePoint3D[][] nextStage =
              new DoublePoint3D[mCurrentStage.length * transfc][];

        for (int cp=0; cp<currc && !isInterrupted (); cp++) {
            DoublePoint3D center = mCurrentStage[cp][0];

            for (int i=0; i<transfc; i++) {
                nextStage[cp*transfc+i] = new DoublePoint3D[bodies];
            }

            for (int body=0; body<bodies; body++) {
                DoublePoint3D p = mCurrentStage[cp][body];
                // Points are moved so the copy's first point is the origin. After transforming,
                // the copy's offset and that point are added back.
                DoublePoint3D tp = new DoublePoint3D (p.x - center.x,
                                                      p.y - center.y,
                                                      p.z - center.z);
                x.re = tp.x;
                y.re = tp.y;
                z.re = tp.z;

                for (int transf=0; transf<transfc && !isInterrupted(); transf++) {
                    MathHelper.transform (mTransforms.elementAt (transf).mFunctions, zi, zo);

                    DoublePoint3D tp2 =
                        new DoublePoint3D (
                        zo[0].re + mTransformedOffsets[cp*transfc + transf].x + center.x,
                        zo[1].re + mTransformedOffsets[cp*transfc + transf].y + center.y,
                        zo[2].re + mTransformedOffsets[cp*transfc + transf].z + center.z);

                    nextStage[cp*transfc+transf][body] = tp2;
                }
            }
        }

        // An interrupted step leaves copies unfilled, so the model stays as it was.
        if (isInterrupted ()) {
            return ;
        }

        // With replaceLast only the newest stage remains in the model; otherwise every stage is
        // kept and the vertex list grows.
        if (mCastedPlugIn.replaceLast) {
            mPlugIn.mModel.mVertices = new Vector<DoublePoint3D[]>();
        }
        for (int i=0; i<nextStage.length; i++) {
            mPlugIn.mModel.mVertices.add (nextStage[i]);
        }

        mPlugIn.mModel.init ();

        mAnglesChanged = true;

        mCurrentStage = nextStage;


        // transform offsets for the next step
        DoublePoint3D[] transformedOffsets = new DoublePoint3D[transfc * mTransformedOffsets.length];
        for (int transf=0; transf<transfc; transf++) {
            Transform t = mTransforms.elementAt (transf);

            for (int body=0; body<mTransformedOffsets.length; body++) {
                x.re = mTransformedOffsets[body].x;
                y.re = mTransformedOffsets[body].y;
                z.re = mTransformedOffsets[body].z;
                MathHelper.transform (t.mFunctions, zi, zo);
                DoublePoint3D p = new DoublePoint3D (
                      zo[0].re, zo[1].re, zo[2].re);
                transformedOffsets[transf * mTransformedOffsets.length + body] = p;
            }
        }
        mTransformedOffsets = transformedOffsets;

        GalvomexIO.info.println ("Transform3D - bodies: " + mPlugIn.mModel.mTransformedVertices.size ());
    }

    public void setTransform (Transform t) {
        mTransforms.add (t);
    }

    public Vector getTransforms () {
        return mTransforms;
    }

    public class MaxResolutionReachedException
          extends Exception {
    }
}
