/*
 * Draws each added function as a time series of its own iterates onto a buffered image. Each
 * series starts from the plug-in's start value at plane x = 0; each step feeds the previous value
 * back in and joins the new point (step, value) to the last one with a line. applyAlgorithm fills
 * the background, draws axes through the origin, draws the series, then draws grid lines at the
 * plug-in's cross points on top. With autoScale on, drawMap first runs every series once without
 * drawing to find the range, and rewrites the plug-in's vertical bounds before plotting.
 * setStartPoint takes the start value from a screen click and asks the owner to redraw.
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
import org.galvomex.plugin.beans.MapPlotPlugIn;
import org.netlib.math.complex.Complex;

public class MapPlotThread extends BufferedImagePaintAlgorithmThread
								           implements FunctionPlot
{
    Vector<ComplexFunction> mFunctions = new Vector<ComplexFunction>();
    /**
     * drawMap writes upperLeft.y and bottomRight.y back into this bean when autoScale is on, so
     * later conversions and redraws use the new range.
     */
    MapPlotPlugIn          mPlugIn   = null;
    ///////////////////////////////////////////////////////
    ////////////////// constructor(s) ////////////////////
    ///////////////////////////////////////////////////////
    public MapPlotThread (GraphicsUser graphicsUser, MapPlotPlugIn behaviorBean)
    {
      super(graphicsUser, behaviorBean);
      mPlugIn = behaviorBean;
    }
    /**
     * Only the vertical plane coordinate of the click is kept, as the value every series starts
     * from.
     */
    public void setStartPoint (Point p)
    {
      DoublePoint result = new DoublePoint();
      GraphicsUtils.screenToPlane(new Dimension(screenWidth, screenHeight), 
                    mPlugIn.upperLeft, 
                    mPlugIn.bottomRight, 
                    p, result);
                  
      mPlugIn.startValue = result.y;

      owner.recalculateAndRepaint();
    }

    private void drawMap()
    { 
      // Drawing goes into the image buffer. The graphics object is disposed on every exit path,
      // including the exception returns.
      Graphics2D  g_tmp = (Graphics2D)pixels.getGraphics();
      Point       point_tmp1 = new Point();
      Point       point_tmp2 = new Point();
      Dimension   drawing_area = new Dimension(screenWidth, screenHeight);
      Complex     z           = new Complex();
      Complex[]   args = new Complex[1];
                  args[0] = z;

      double  minimum, maximum;
              minimum = Double.MAX_VALUE;
              maximum = -Double.MAX_VALUE;

      // The integer part of the right plane edge sets the number of steps; for example, a right
      // edge of 40.7 gives 40 steps at plane x = 1..40.
      DoublePoint max           = mPlugIn.bottomRight;
      DoublePoint plane_point   = new DoublePoint();
      
      if(mPlugIn.autoScale)
      {
        for(int i=0; i<mFunctions.size(); i++)
        {
          DoublePoint tmp = new DoublePoint(0,mPlugIn.startValue);
                            GraphicsUtils.planeToScreen( 
                                          new Dimension(screenWidth, screenHeight)
                                          ,mPlugIn.upperLeft
                                          ,mPlugIn.bottomRight
                                          ,tmp
                                          ,point_tmp2
                                        );
          for(int x=0; x<(int)max.x; x++)
          {
                          // The argument is the previous point's plane y, read back from its
                          // screen position under the bounds in force at that moment.
                          GraphicsUtils.screenToPlane(drawing_area, mPlugIn.upperLeft, mPlugIn.bottomRight, point_tmp2, plane_point);
                          z.re  = plane_point.y;
            try{
                 // Only the real part of the result is kept.
                 tmp.y = mFunctions.get(i).invoke(args).re;
               }
               catch(Exception e)
               {
                 GalvomexIO.err.println("Exception drawing the map...");
                 g_tmp.dispose();
                 return;
               }
               tmp.x = x+1;
               
               if(tmp.y<minimum)
                 minimum  = tmp.y;
               if(tmp.y>maximum)
                 maximum  = tmp.y;

                    GraphicsUtils.planeToScreen(
                                   new Dimension(screenWidth, screenHeight)
                                   ,mPlugIn.upperLeft
                                   ,mPlugIn.bottomRight
                                   ,tmp
                                   ,point_tmp1
                                 ); 
               // The new point becomes the previous one for the next step, so the iterates chain.
               point_tmp2.x = point_tmp1.x; 
               point_tmp2.y = point_tmp1.y;
          }
        }
        // 5% of each bound's magnitude is added as margin, e.g. max 2 and min -1 give 2.1 and
        // -1.05. A bound of 0 gets no margin, so without iterates, or with all of them 0, the
        // bounds stay as they were.
        if(maximum > minimum || maximum == minimum && maximum != 0)
        {
          mPlugIn.upperLeft.y   = maximum +Math.abs(maximum)/20.0;
          mPlugIn.bottomRight.y = minimum-Math.abs(minimum)/20.0;
        }
      }
      // Progress jumps from 0 straight to the full width, with no per-column steps.
      mProgressVar = 0;
      for(int i=0; i<mFunctions.size(); i++)
      {
            // Colours are reused cyclically; for example, with two colours the third function gets
            // colour 0.
            g_tmp.setColor(mPlugIn.plotColors.mMapColors[i % mPlugIn.plotColors.mMapColors.length]);
        DoublePoint tmp = new DoublePoint(0,mPlugIn.startValue);
                            GraphicsUtils.planeToScreen( 
                                          new Dimension(screenWidth, screenHeight)
                                          ,mPlugIn.upperLeft
                                          ,mPlugIn.bottomRight
                                          ,tmp
                                          ,point_tmp2
                                         );
        for(int x=0; x<(int)max.x; x++)
        {
                        GraphicsUtils.screenToPlane(drawing_area, mPlugIn.upperLeft, mPlugIn.bottomRight, point_tmp2, plane_point);
                        z.re  = plane_point.y;
                        try{
                             tmp.y = mFunctions.get(i).invoke(args).re;
                            }
                            catch(Exception e)
                            {
                                GalvomexIO.err.println("Exception drawing the map...");
                                g_tmp.dispose();
                                return;
                            }
                            tmp.x = x+1;
                            GraphicsUtils.planeToScreen( 
                                          new Dimension(screenWidth, screenHeight)
                                          ,mPlugIn.upperLeft
                                          ,mPlugIn.bottomRight
                                          ,tmp
                                          ,point_tmp1
                                          );
                            
                            // Joins the previous point to the new one, so the first segment starts
                            // at (0, start value).
                            g_tmp.drawLine(point_tmp2.x,point_tmp2.y,point_tmp1.x,point_tmp1.y);
                             point_tmp2.x = point_tmp1.x; 
                             point_tmp2.y = point_tmp1.y;
        }
      }
      mProgressVar = screenWidth;
      g_tmp.dispose();
    }// drawMap(...)

    public void applyAlgorithm()
    {
      fillBackground();
      // Axes are drawn before the series and cross-point lines after, so only the latter lie over
      // the curves.
      drawGridLines(new DoublePoint()); //draw central gridlines
      drawMap();
      for(DoublePoint dtmp : mPlugIn.mGridCrossPoints) 
        drawGridLines(dtmp);   
    }
    
    public void addFunction(ComplexFunction cf)
    {
      mFunctions.add(cf);
    }
    
    public Vector getFunctions()
    {
      // Returns the live list, not a copy.
      return mFunctions;
    }
}//class MapPlotThread
