/*
 * Builds a 3D space curve from the real parts of three added functions of one parameter t.
 * Vertices at t = startValue, startValue + delta, and so on are joined in order, and the result
 * replaces the plug-in's model for the base class to project and draw. An interrupt or an error
 * keeps the previous model.
 */
package org.galvomex.plugin.algorithm;

import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.GraphicsException;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.DoublePoint3D;
import org.galvomex.graphics.utils.FigureEdge;
import org.galvomex.graphics.utils.Model3D;
import org.galvomex.io.GalvomexIO;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.Plot3PlugIn;
import org.netlib.math.complex.Complex;

/**
 * Plot 3 function algorithm.
 */
public class Plot3Thread extends Plot3DThread implements FunctionPlot {

    //bean properties

    Plot3PlugIn mCastedPlugIn = (Plot3PlugIn) mPlugIn;

    public Plot3Thread(GraphicsUser owner, BehaviorBean plugIn) {
        super(owner, plugIn);
    }

    /**
     * builds the space curve model (x(t), y(t), z(t))
     */
    public void fillModel() {
        Complex t = new Complex(mCastedPlugIn.startValue, 0);
        Complex[] input = {t};

        // The step is the smaller of the plane units per frame pixel on the two axes, divided by
        // deltaDenominator. A 10-unit window on 500 rows gives 0.02 and 10 units on 1000 columns
        // gives 0.01, so a denominator of 2 gives 0.005.
        double diff = Math.min((mPlugIn.upperLeft.y - mPlugIn.bottomRight.y) / mPlugIn.frameSize.height,
                (mPlugIn.bottomRight.x - mPlugIn.upperLeft.x) / mPlugIn.frameSize.width);

        //create model
        try {
            double delta = diff / mCastedPlugIn.deltaDenominator;
            GalvomexIO.info.println("delta:" + delta);

            if (Double.isNaN(delta))
                throw new GraphicsException("NaN");

            // The vertex count truncates the parameter range divided by delta: from 0 to 1 with
            // delta 0.25 there are 4 vertices at t = 0, 0.25, 0.5 and 0.75, joined by 3 edges.
            int number_verticeDots = (int) ((mCastedPlugIn.endValue - mCastedPlugIn.startValue) / delta);

            if (number_verticeDots < 1)
                throw new GraphicsException("Invalid number of points");

            FigureEdge[] edges = new FigureEdge[number_verticeDots - 1];
            for (int i = 0; i < number_verticeDots - 1; i++) {
                edges[i] = new FigureEdge(i, i + 1);
            }

            DoublePoint3D[] vertices = new DoublePoint3D[number_verticeDots];
            for (int i = 0; i < number_verticeDots && !isInterrupted(); i++) {
                vertices[i] = new DoublePoint3D();
                vertices[i].x = mFunctions.get(0).invoke(input).re;
                vertices[i].y = mFunctions.get(1).invoke(input).re;
                vertices[i].z = mFunctions.get(2).invoke(input).re;

                // t is the object inside input, so advancing it after the three calls moves the
                // next vertex along the curve.
                t.re += delta;
            }

            // An interrupted build leaves vertices unset, so the previous model stays.
            if (isInterrupted())
                return;

            //mModel should not be null
            mPlugIn.mModel = new Model3D();
            Vector vec = new Vector();
            vec.add(vertices);
            mPlugIn.mModel.setVertices(vec);

            mPlugIn.mModel.setEdges(edges);

            // The next transform then assigns depth colours for the new curve.
            this.mAnglesChanged = true;
            recalculate();
        }
        catch (Exception e) {
            GalvomexIO.err.println(e);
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
