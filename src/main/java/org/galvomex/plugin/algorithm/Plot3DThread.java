/*
 * Projects a 3D wireframe model held by the plug-in onto the thread's image and draws it with
 * depth-coloured edges and optional axes. recalculate turns the two view angles into an
 * orthonormal view basis. transformModel uses that basis to write each vertex's screen point and
 * depth into the model's transformed arrays, and setDepthColors turns those depths into colour
 * indices that applyAlgorithm reads for each edge. modelChanged and changeViewAngles set
 * mAnglesChanged, and the next transform recolours and clears it; subjectChanged rebuilds the
 * model through fillModel.
 */
package org.galvomex.plugin.algorithm;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.DoublePoint3D;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.graphics.utils.Point3D;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.beans.Plot3DPlugIn;
import org.galvomex.utils.Utils;

/**
 * Base class for 3D plots
 */
public class Plot3DThread extends BufferedImagePaintAlgorithmThread {
    Vector<ComplexFunction> mFunctions = new Vector<ComplexFunction>();
    Plot3DPlugIn mPlugIn = null;
    //for transforming 3d coord to 2d (cross product)
    double mNx, mNy, mNz, mVx, mVy, mVz, mUx, mUy, mUz, mRx, mRy, mRz; //watch point
    /**
     * This is the depth range of the last transformModel pass, reset at the start of each pass and
     * used to scale the colour indices.
     */
    double mMinZ = Double.MAX_VALUE;
    double mMaxZ = -Double.MAX_VALUE;
    /**
     * It starts true, so the first transform also assigns depth colours.
     */
    boolean mAnglesChanged = true;

    public Plot3DThread(GraphicsUser owner, BehaviorBean abstractPlugIn) {
        super(owner, abstractPlugIn);

        mPlugIn = (Plot3DPlugIn) abstractPlugIn;
    }

    public void modelChanged() {
        recalculate();
        mAnglesChanged = true;
    }

    public void subjectChanged() {
        fillModel();
    }

    /**
     * changes the view angles
     */
    public void changeViewAngles(double aIn, double bIn) {
        mAnglesChanged = true;
        mPlugIn.xyAngleInRad += aIn;
        mPlugIn.xzAngleInRad += bIn;

        // The polar angle stays inside (0, pi) because the vector normalised in recalculate has
        // length sin(xzAngle); at 0 or pi that length is zero and the basis would become NaN.
        if (mPlugIn.xzAngleInRad < 0.01)
            mPlugIn.xzAngleInRad = 0.01;
        if (mPlugIn.xzAngleInRad > 3.13)
            mPlugIn.xzAngleInRad = 3.13;
        recalculate();
        owner.recalculateAndRepaint();
    }

    public void recalculate() {
        //re-calculates the cross product uvn
        mNx = Math.sin(mPlugIn.xzAngleInRad) * Math.cos(mPlugIn.xyAngleInRad);
        mNy = Math.sin(mPlugIn.xzAngleInRad) * Math.sin(mPlugIn.xyAngleInRad);
        mNz = Math.cos(mPlugIn.xzAngleInRad);
        mRx = -mNx;
        mRy = -mNy;
        mRz = -mNz;
        double tx, ty, tz;
        // t is the z axis with its part along N removed, (0,0,1) - Nz*N. Normalised, it gives V,
        // and U = N x V completes the basis. For example, xzAngle pi/2 and xyAngle 0 give N =
        // (1,0,0), V = (0,0,1) and U = (0,-1,0).
        tx = -1.0 * mNz * mNx;
        ty = -1.0 * mNz * mNy;
        tz = 1.0 - mNz * mNz;

        double mag = Math.sqrt(tx * tx + ty * ty + tz * tz);
        mVx = tx / mag;
        mVy = ty / mag;
        mVz = tz / mag;
        mUx = mNy * mVz - mNz * mVy;
        mUy = -1.0 * (mNx * mVz - mNz * mVx);
        mUz = mNx * mVy - mNy * mVx;
    }

    /**
     * converts 3d coordinates to screen point
     */
    public void convert3DtoScreen(DoublePoint3D point_in, Point point_out) {
        DoublePoint3D temp = new DoublePoint3D();

        transformPoint(point_in, temp);
        Dimension dim = new Dimension(screenWidth, screenHeight);
        GraphicsUtils.planeToScreen(dim, mPlugIn.upperLeft, mPlugIn.bottomRight, temp, point_out);
    }

    public void transformPoint(DoublePoint3D p_in, DoublePoint3D p_out) {
        // The point is shifted by -R, then dotted with U, V and N, so out.z is the depth along N.
        // With the example basis, (x, y, z) becomes (-y, z, x + 1).
        double x = p_in.x - mRx;
        double y = p_in.y - mRy;
        double z = p_in.z - mRz;

        p_out.x = x * mUx + y * mUy + z * mUz;
        p_out.y = x * mVx + y * mVy + z * mVz;
        p_out.z = x * mNx + y * mNy + z * mNz;
    }


    /**
     * applytransformation
     */
    public void transformModel() {
        if (mPlugIn.mModel == null)
            return;
        //transform from world coordinates to view coordinates
        DoublePoint3D plane_point = new DoublePoint3D();

        Dimension screenSize = new Dimension(screenWidth, screenHeight);
        //initialize min_z, max_z
        mMinZ = Double.MAX_VALUE;
        mMaxZ = -Double.MAX_VALUE;

        try {
            for (int i = 0; i < mPlugIn.mModel.mVertices.size() && !isInterrupted(); i++) {

                DoublePoint3D[] vertices = mPlugIn.mModel.mVertices.get(i);
                // The transformed screen and depth arrays are indexed in step with mVertices and
                // are filled in place.
                Point3D[] screen_vertices = mPlugIn.mModel.mTransformedVertices.get(i);

                double[] z_vertices = mPlugIn.mModel.mTransformedZ.get(i);

                for (int j = 0; j < vertices.length && !isInterrupted(); j++) {
                    this.transformPoint(vertices[j], plane_point);

                    GraphicsUtils.planeToScreen(screenSize, mPlugIn.upperLeft, mPlugIn.bottomRight, plane_point, screen_vertices[j]);

                    z_vertices[j] = plane_point.z;

                    if (plane_point.z > mMaxZ)
                        mMaxZ = plane_point.z;
                    if (plane_point.z < mMinZ)
                        mMinZ = plane_point.z;
                }

            }

            // Colour indices are refreshed only when the flag is set, not on every repaint.
            if (mAnglesChanged) {
                setDepthColors();
                mAnglesChanged = false;
            }
        }
        catch (Exception e) {
            GalvomexIO.err.println(e);
        }
    }

    /**
     * sets the depth colors
     */
    void setDepthColors() {
        try {
            // Each depth maps linearly onto 0..length-1 of the colour table and is truncated into
            // Point3D.z. With depths from -2 to 2 and 64 colours, depth 0 gives 63 * 2 / 4 = 31.5,
            // stored as 31. If all depths are equal, the result is 0/0 = NaN, which the cast
            // stores as 0.
            double dif = mMaxZ - mMinZ;
            int maxdepthcolor = mPlugIn.plotColors.mMapColors.length - 1;

            for (int i = 0; i < mPlugIn.mModel.mTransformedVertices.size() && !isInterrupted(); i++) {
                Point3D[] screen_vertices = mPlugIn.mModel.mTransformedVertices.get(i);

                double[] nz_vertices = mPlugIn.mModel.mTransformedZ.get(i);

                for (int i_point = 0; i_point < screen_vertices.length; i_point++) {
                    double z_new = maxdepthcolor * (nz_vertices[i_point] - mMinZ)
                            / dif;
                    screen_vertices[i_point].z = (int) z_new;

                    //set color value z to color index
                }
            }
        }
        catch (Exception e) {
            GalvomexIO.err.println(e);
        }
    }

    /**
     * draws the transformed model
     */
    public void applyAlgorithm() {
        //get Graphics2D pointer
        Graphics2D g = (Graphics2D) pixels.getGraphics();

        fillBackground();

        // Without a model, only the background is drawn.
        if (mPlugIn.mModel == null)
            return;

        //transform model
        transformModel();

        //draw the graph
        Point3D last;

        for (Point3D[] edgePoints : mPlugIn.mModel.mTransformedVertices) {
            if (isInterrupted())
                break;

            //draw edges
            for (int j = 0; j < mPlugIn.mModel.mEdges.length && !isInterrupted(); j++) {
                last = edgePoints[mPlugIn.mModel.mEdges[j].first_vertex];
                Point3D current = edgePoints[mPlugIn.mModel.mEdges[j].second_vertex];

                // The edge colour is the integer mean of the two end colour indices, which stays
                // inside the table.
                g.setColor(mPlugIn.plotColors.mMapColors[(last.z + current.z) / 2]);
                g.drawLine(last.x, last.y, current.x, current.y);
            }
        }

        if (mPlugIn.plotCoordSystem)
            drawGridLines(null);
    }

    /**
     * draws the grid lines
     */
    public void drawGridLines(DoublePoint aPoint) {
        // The axes do not depend on the argument: they run from the projected origin to
        // (maxX,0,0), (0,maxY,0) and (0,0,max(maxZ,1)), and each is labelled with its end value.
        // The label font is 10 + screenHeight/100, which is 16 on 600 rows. The model must be
        // non-null.
        Graphics2D g = (Graphics2D) pixels.getGraphics();
        g.setColor(mPlugIn.gridColor);

        //set font
        g.setFont(new Font(g.getFont().getName(), g.getFont().getStyle(), 10 + screenHeight / 100));

        //set starting points
        DoublePoint3D temp_point_3d = new DoublePoint3D();

        Point temp_point = new Point();
        convert3DtoScreen(temp_point_3d, temp_point);
        // starting_point aliases temp_point, which is not written again, so every axis starts at
        // the projected origin.
        Point starting_point = temp_point;
        Point ending_point = new Point();

        //draw x coordinate
        temp_point_3d.x = mPlugIn.mModel.mMaxX;
        convert3DtoScreen(temp_point_3d, ending_point);
        g.drawLine(starting_point.x, starting_point.y, ending_point.x, ending_point.y);

        g.drawString("X: " + Utils.trimDouble(String.valueOf(temp_point_3d.x),
                mPlugIn.numberGridMarkerDigitsX),
                ending_point.x + 5, ending_point.y + 5);

        //draw y coordinate
        temp_point_3d.x = 0;
        temp_point_3d.y = mPlugIn.mModel.mMaxY;
        convert3DtoScreen(temp_point_3d, ending_point);
        g.drawLine(starting_point.x, starting_point.y, ending_point.x, ending_point.y);

        g.drawString("Y: " + Utils.trimDouble(String.valueOf(temp_point_3d.y),
                mPlugIn.numberGridMarkerDigitsX),
                ending_point.x + 5, ending_point.y + 5);

        //draw z coordinate
        temp_point_3d.x = 0;
        temp_point_3d.y = 0;
        // The z axis is at least one unit long, so a model with maxZ 0 still gets a visible axis.
        if (mPlugIn.mModel.mMaxZ > 1) {
            temp_point_3d.z = mPlugIn.mModel.mMaxZ;
        }
        else
            temp_point_3d.z = 1;
        convert3DtoScreen(temp_point_3d, ending_point);
        g.drawLine(starting_point.x, starting_point.y, ending_point.x, ending_point.y);

        g.drawString("Z: " + Utils.trimDouble(String.valueOf(temp_point_3d.z),
                mPlugIn.numberGridMarkerDigitsX),
                ending_point.x + 5, ending_point.y + 5);
    }
}
