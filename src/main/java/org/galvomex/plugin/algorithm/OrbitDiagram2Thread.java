/*
 * Plots orbits of a two-dimensional map onto a buffered image and supplies orbit lengths for MIDI
 * playback. The added functions are evaluated together by MathHelper.calc on the pair held in
 * args, and the real parts of the first two results become the next point. applyAlgorithm seeds
 * orbits from a pixel grid or from the plug-in's manual start points. It discards the first settle
 * passes of each orbit and plots the rest as single pixels, then draws grid lines at the cross
 * points. On its first run with a start point whose coordinates are both nonzero, it hands itself
 * to the MIDI panel. getSequence follows one orbit from a given point.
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
import org.galvomex.plugin.beans.OrbitDiagram2PlugIn;
import org.galvomex.sound.midi.MidiPanelFactory;
import org.galvomex.utils.BoundedNumberSequence;
import org.galvomex.utils.NumberSequenceProducer;
import org.netlib.math.complex.Complex;

public class OrbitDiagram2Thread extends BufferedImagePaintAlgorithmThread
                                 implements FunctionPlot, NumberSequenceProducer
{   
    /**
     * Passed whole to MathHelper.calc; results 0 and 1 are read as the new x and y.
     */
    Vector<ComplexFunction> mFunctions = new Vector<ComplexFunction>();
    OrbitDiagram2PlugIn     mPlugIn     = null;
    
    ///////////////////////////////////////////////////////
    ////////////////// constructor(s) ////////////////////
    ///////////////////////////////////////////////////////
    public OrbitDiagram2Thread (GraphicsUser graphicsUser, OrbitDiagram2PlugIn behaviorBean)
    {
      super(graphicsUser, behaviorBean);
      mPlugIn = behaviorBean;
    }
    public void applyAlgorithm()
    {    
      // Disposed at the end of the method; each orbit point is drawn as a zero-length line, that
      // is, one pixel.
      Graphics2D      g_tmp         = (Graphics2D)pixels.getGraphics();
      Dimension       drawing_area  = new Dimension(screenWidth, screenHeight);
      Point           screen_point  = new Point();
      Complex         z             = new Complex(); //1st explanandum   
      Complex         w             = new Complex(); //2nd explanandum
      Complex[]       args          = new Complex[2];
                      args[0]       = z;             //the x node of the 2D array
                      args[1]       = w;             //the y node of the 2D array
      Vector<DoublePoint> vStartPoints  = null;
                                    
      fillBackground();
      // Grid seeding needs a positive distanceBetweenStartPoints, since 0 never advances the
      // loops. A 400 x 300 screen with spacing 50 gives columns 0..350 and rows 0..250, which is 8
      // x 6 = 48 start points.
      if(mPlugIn.manualStartPoints == null)
      {              
        vStartPoints = new Vector<DoublePoint>();
        for(int i=0;i<screenWidth;i+=mPlugIn.distanceBetweenStartPoints)
        {
          for(int j=0;j<screenHeight;j+=mPlugIn.distanceBetweenStartPoints)
          {
            screen_point.x = i; 
            screen_point.y = j; 
            DoublePoint plane_point = new DoublePoint();
            GraphicsUtils.screenToPlane(drawing_area, mPlugIn.upperLeft, mPlugIn.bottomRight, screen_point, plane_point); 
            vStartPoints.add(plane_point); 
          } 
        }
      }// if no start points have been set
      else
      {
        // The manual list is used as is, not copied.
        vStartPoints = mPlugIn.manualStartPoints; 
      }// else
        
       g_tmp.setColor(mPlugIn.plotColor);
       
       int i;
       try{
            for(i=0; i<vStartPoints.size(); i++)
            {
              DoublePoint start_point = vStartPoints.elementAt(i);
              // Working on a copy keeps the seed point unchanged while the orbit moves.
              DoublePoint parameter = new DoublePoint(start_point.x, start_point.y);
             // Runs settleNumber + numberOfIterations passes. Interruption ends only the current
             // orbit; the remaining start points are still visited, each stopping at once.
             for(int loop_var=0; loop_var < mPlugIn.numberOfIterations+mPlugIn.settleNumber && !isInterrupted(); loop_var++)
             {   
                   z.re = parameter.x;
                   w.re = parameter.y;
               // Only real parts are set before the call and read after it.
               Complex[] results_2d = MathHelper.calc(mFunctions, args, 0); 
                         parameter.x = results_2d[0].re;
                         parameter.y = results_2d[1].re;
              // Strictly greater, so with settleNumber 10 and 100 iterations, passes 11..109 are
              // drawn, giving 99 points per orbit.
              if(loop_var > mPlugIn.settleNumber)// settled down... start drawing
              {
                GraphicsUtils.planeToScreen(drawing_area, mPlugIn.upperLeft, mPlugIn.bottomRight,parameter , screen_point);
                g_tmp.drawLine(screen_point.x, screen_point.y, screen_point.x, screen_point.y);
              }// if
            }// for the loop
        }// for the points
      }// try
      catch(Exception e)
      {
        // An exception stops all remaining orbits, but the grid lines and MIDI playback below
        // still run.
        GalvomexIO.err.println(e);
      }
      //---------draw gridlines for the crosspoints
      for(DoublePoint dtmp : mPlugIn.mGridCrossPoints) 
        drawGridLines(dtmp);   

      // Playback starts at most once per thread, and only if neither coordinate is 0.
      if(mFirstTime && (mPlugIn.startPoint.x!=0) && (mPlugIn.startPoint.y!=0) )
      {
                    MidiPanelFactory.getPanel().play(this, mPlugIn.startPoint);
                    mFirstTime = false;
      }
      g_tmp.dispose();
    }//applyAlgorithm()
    
    /**
     * Iterates the same map from startPoint. For each pass after the first passesToSkip, it stores
     * sqrt(z.re² + w.re²) from the values held in args, without clipping. Returns null if calc
     * throws.
     */
    public BoundedNumberSequence getSequence(int numberOfElements, int passesToSkip, DoublePoint startPoint)
    {
      BoundedNumberSequence result = new BoundedNumberSequence(numberOfElements);
      DoublePoint    point = new DoublePoint(startPoint.x, startPoint.y); 
      
      Complex        z  = new Complex();
      Complex        w  = new Complex();
      Complex[] args   = new Complex[2]; 
                args[0] = z;
                args[1] = w;
                
      for(int i=0; i < numberOfElements+passesToSkip; i++) 
      {
        try
        {  
               z.re = point.x;
               w.re = point.y;
           Complex[] results_2d  = MathHelper.calc(mFunctions, args, 0);
                     point.x = results_2d[0].re;
                     point.y = results_2d[1].re;
        }
        catch(Exception e)
        {
          GalvomexIO.err.println("Exception generating the midi sequence...");
          return null;
        } 
        if(i>=passesToSkip)
        {
              double sample = Math.sqrt(z.re*z.re+w.re*w.re);
              result.mSequence[i-passesToSkip] = sample;
              if(sample>result.mUpperBound && i<=20) // only the early passes may raise the upper bound
                result.mUpperBound = sample;
              if(sample<result.mLowerBound)
                result.mLowerBound = sample;
        }
      }
      return result;
    }// getSequence(...)
    
    public void addFunction(ComplexFunction cf)
    {
      mFunctions.add(cf);
    }
    
    public Vector getFunctions()
    {
      // Returns the live list, not a copy.
      return mFunctions;
    }
}//class OrbitDiagram2Thread
