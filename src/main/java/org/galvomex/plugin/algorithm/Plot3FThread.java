/*
 * Builds the surface z = f(x, y) from the real part of the first added function, sampled on a grid
 * with equal spacing on both axes and joined by row and column edges. The base class then projects
 * and draws it. The plug-in's model is replaced only after the edges and vertices are complete, so
 * an interrupt or an error while building keeps the previous model.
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
import org.galvomex.plugin.beans.Plot3FPlugIn;
import org.netlib.math.complex.Complex;

/**
 * Plot3 function algorithm.
 */
public class Plot3FThread extends Plot3DThread implements FunctionPlot {

    //bean properties

    Plot3FPlugIn mCastedPlugIn = (Plot3FPlugIn) mPlugIn;

    /**
     * Field initialisers run after super(...) returns, so the cast of mPlugIn sees the bean that
     * the base constructor stored.
     */
    public Plot3FThread(GraphicsUser owner, BehaviorBean plugIn) {
        super(owner, plugIn);
    }

    /**
     * builds the surface model z = f(x, y) on a grid
     */
    public void fillModel() {
        Complex t = new Complex(mCastedPlugIn.startX, 0);
        Complex s = new Complex(mCastedPlugIn.startY, 0);
        Complex[] input = {t, s};

        //create model
        try {
            // The grid spacing is gridSize divided by the frame's width plus height. gridSize 10
            // on a 600 x 400 frame gives 0.01, so x from -1 to 1 yields 200 columns.
            double delta = (mCastedPlugIn.gridSize
                    / (mPlugIn.frameSize.width + mPlugIn.frameSize.height));

            int number_x_verticeDots = (int) ((mCastedPlugIn.endX - mCastedPlugIn.startX)
                    / delta);
            if (number_x_verticeDots < 1)
                throw new GraphicsException("Invalid number of points");

            int number_y_verticeDots =
                    (int) ((mCastedPlugIn.endY - mCastedPlugIn.startY)
                            / delta);
            if (number_y_verticeDots < 1)
                throw new GraphicsException("Invalid number of points");

            // nx by ny vertices have (nx - 1) * ny row edges and nx * (ny - 1) column edges, which
            // sums to 2 * nx * ny - nx - ny; a 3 by 2 grid has 4 + 3 = 7.
            FigureEdge[] edges = new FigureEdge[(number_x_verticeDots - 1) *
                    (number_y_verticeDots - 1) * 2
                    + number_x_verticeDots + number_y_verticeDots - 2];
            int edge_index = 0;
            // Vertices are numbered row-major as i * nx + j, so +1 links a vertex to its right
            // neighbour and +nx to the one in the next row.
            for (int i = 0; i < number_y_verticeDots; i++)
                for (int j = 0; j < number_x_verticeDots && !isInterrupted(); j++) {
                    if (j < number_x_verticeDots - 1)
                        edges[edge_index++] = new FigureEdge(i * number_x_verticeDots + j,
                                i * number_x_verticeDots + j + 1);
                    if (i < number_y_verticeDots - 1)
                        edges[edge_index++] = new FigureEdge(i * number_x_verticeDots + j,
                                i * number_x_verticeDots + j + number_x_verticeDots);
                }

            DoublePoint3D[] vertices = new DoublePoint3D[number_x_verticeDots *
                    number_y_verticeDots];
            // t and s are the objects inside input, so setting their real parts moves the point at
            // which the function is evaluated.
            for (int i2 = 0; i2 < number_y_verticeDots && !isInterrupted(); i2++) {
                s.re = mCastedPlugIn.startY + delta * i2;
                for (int j2 = 0; j2 < number_x_verticeDots && !isInterrupted(); j2++) {
                    t.re = mCastedPlugIn.startX + delta * j2;

                    vertices[i2 * number_x_verticeDots + j2] = new DoublePoint3D();
                    vertices[i2 * number_x_verticeDots + j2].x = t.re;
                    vertices[i2 * number_x_verticeDots + j2].y = s.re;
                    vertices[i2 * number_x_verticeDots + j2].z =
                            mFunctions.get(0).invoke(input).re;
                }
            }

            // An interrupted build leaves edges or vertices unset, so the previous model stays.
            if (isInterrupted())
                return;

            //mModel should not be null
            mPlugIn.mModel = new Model3D();
            Vector vec = new Vector();
            vec.add(vertices);
            mPlugIn.mModel.setVertices(vec);

            mPlugIn.mModel.setEdges(edges);

            // The flag and the new basis make the next transform recolour the new surface by
            // depth.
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
