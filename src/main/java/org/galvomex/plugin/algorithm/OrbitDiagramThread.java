/*
 * Draws an orbit diagram onto a buffered image and supplies orbit samples for MIDI playback. For
 * each screen column, applyAlgorithm takes the column's plane x as a fixed parameter and iterates
 * the first added function from a random value in [0, 1). It skips the settle passes and plots
 * every later value as a pixel in that column. Pass counts come from the plug-in and are scaled up
 * for narrow vertical ranges when autoScale is on. Grid lines at the cross points follow, and on
 * the first run with a start point whose coordinates are both nonzero the thread hands itself to
 * the MIDI panel, which can call getSequence.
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
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.OrbitDiagramPlugIn;
import org.galvomex.sound.midi.MidiPanelFactory;
import org.galvomex.utils.BoundedNumberSequence;
import org.galvomex.utils.NumberSequenceProducer;
import org.netlib.math.complex.Complex;

public class OrbitDiagramThread extends BufferedImagePaintAlgorithmThread
                                implements FunctionPlot, NumberSequenceProducer
{
    Vector<ComplexFunction> mFunctions = new Vector<ComplexFunction>();
    OrbitDiagramPlugIn     mPlugIn     = null;
    ///////////////////////////////////////////////////////
    ////////////////// constructor(s) ////////////////////
    ///////////////////////////////////////////////////////
    public OrbitDiagramThread (GraphicsUser graphicsUser, BehaviorBean behaviorBean)
    { 
      super(graphicsUser, behaviorBean);
      // The bean is cast here, so a bean of another type fails with a ClassCastException at
      // construction.
      mPlugIn = (OrbitDiagramPlugIn)behaviorBean;
    }

    public void applyAlgorithm()
    {
      Graphics2D      g_tmp         = (Graphics2D)pixels.getGraphics();
      Complex         z             = new Complex();  //1st explanandum   
      Complex         w             = new Complex();  //2nd explanandum
      Dimension       drawing_area  = new Dimension(screenWidth, screenHeight);
      Point           screen_point  = new Point();
      DoublePoint     tmp_point     = new DoublePoint();
      // args[0] holds the iterated value and args[1] the parameter; getSequence keeps the same
      // order.
      Complex[]       args = new Complex[2];
                      args[0] = z;
                      args[1] = w;
      DoublePoint plane_point   = new DoublePoint();                              

      fillBackground();
      // The background is already filled when this returns with no function.
      if(mFunctions.size()==0 )
      {
        g_tmp.dispose();
        return;
      }
      ComplexFunction iteration_formula = mFunctions.get(0);
                              int settle_passes, iteration_passes;
                                  settle_passes    = iteration_passes  = 0; 
      if(mPlugIn.autoScale) // readjust auto values
      {
        // The factors grow as the plane height h = upperLeft.y - bottomRight.y shrinks. At h = 1,
        // settle is scaled by 1 + ln 1.5 ≈ 1.41 and iterations by 1 + ln(7/6) ≈ 1.15, so 100 and
        // 1000 become 140 and 1154. At h = 0.1, the settle factor rises to 1 + ln 6 ≈ 2.79.
        settle_passes    = (int)(mPlugIn.settleNumber         *(1 + Math.log(1 + 1/(2*(mPlugIn.upperLeft.y - mPlugIn.bottomRight.y)))));
        iteration_passes  = (int)(mPlugIn.numberOfIterations   *(1 + Math.log(1 + 1/(6*(mPlugIn.upperLeft.y - mPlugIn.bottomRight.y)))));
        GalvomexIO.info.println("settle:"+settle_passes+" iter:"+iteration_passes);
      }
      else
      {
                                settle_passes = mPlugIn.settleNumber;
                                iteration_passes= mPlugIn.numberOfIterations;
      }
      g_tmp.setColor(mPlugIn.plotColor);
      // mProgressVar is the column and the progress value. Interruption only ends each column's
      // inner loop, so the outer loop still runs to the last column.
      for(mProgressVar = 0; mProgressVar<screenWidth ; mProgressVar++)
      {
                    // Each column starts from its own random value, so repeated renders can differ
                    // pixel by pixel.
                    z.re            = Math.random();
                    for(int loop_var=0; loop_var < settle_passes+iteration_passes && !isInterrupted(); loop_var++)
                    { 
                      screen_point.x  = mProgressVar;
                      GraphicsUtils.screenToPlane(drawing_area, mPlugIn.upperLeft, mPlugIn.bottomRight, screen_point, plane_point);
                      // w.re is the column's plane x, the fixed parameter for every pass in this
                      // column.
                      w.re = plane_point.x;
                      if(w.re<0) // logistic equation
                        continue;// nothing is drawn for this column
                      try{
                            // Only the real part of the result is used, both as the new value and
                            // as the plotted plane y.
                            tmp_point.y = iteration_formula.invoke(args).re;
                         }
                         catch(Exception e)
                         {
                           GalvomexIO.err.println("Exception in the graphics thread...");
                           g_tmp.dispose();
                           return;
                         }
                      GraphicsUtils.planeToScreen(   drawing_area
                                      ,mPlugIn.upperLeft
                                      ,mPlugIn.bottomRight
                                      ,tmp_point
                                      ,screen_point
                                   );

                      // planeToScreen overwrote screen_point, so the column is restored before the
                      // draw and the next conversion.
                      screen_point.x  = mProgressVar; 
                      // Feeding the result back makes the next pass iterate from it.
                      z.re            = tmp_point.y;

                      // Strictly greater, so the first settle_passes + 1 passes are never drawn.
                      if(loop_var > settle_passes)// settled down... start drawing
                      {
                          g_tmp.drawLine(screen_point.x, screen_point.y, screen_point.x, screen_point.y);
                      }// if
                    }// for the loop
      }
      for(DoublePoint dtmp : mPlugIn.mGridCrossPoints) 
        drawGridLines(dtmp);   

      if(mFirstTime && (mPlugIn.startPoint.x!=0) && (mPlugIn.startPoint.y!=0) )
      {
                    MidiPanelFactory.getPanel().play(this, mPlugIn.startPoint);
                    mFirstTime = false;
      }
      g_tmp.dispose();
    }//applyAlgorithm

    /**
     * Follows one orbit for the MIDI panel, with startPoint.x as the fixed parameter and
     * startPoint.y as the first value. Each pass stores the current value before applying the
     * function, so with passesToSkip 0, 3 elements store the start value and the next two
     * iterates. Bounds follow every stored value with no early-pass limit, and a single element
     * presets them to 1.0 and 0. Returns null if the function throws.
     */
    public BoundedNumberSequence getSequence(int numberOfElements, int passesToSkip, DoublePoint startPoint)
    {
      BoundedNumberSequence result = new BoundedNumberSequence(numberOfElements);
      Complex                z   = new Complex(startPoint.x, 0);//using the x value only
      Complex                w   = new Complex();  //carries the iterated value
      Complex[]              args = new Complex[2];
                             args[0] = w;
                             args[1] = z;
      ComplexFunction     f   = mFunctions.get(0);
      DoublePoint             tmp = new DoublePoint();
                              w.re  = startPoint.y;
      if(numberOfElements==1)
      {
        result.mUpperBound = 1.0;
        result.mLowerBound = 0;
      }
      for(int i=0; i < numberOfElements+passesToSkip; i++)
      {
        if(i>=passesToSkip)
        {
          result.mSequence[i-passesToSkip] = w.re;
          if(w.re>result.mUpperBound)
            result.mUpperBound = w.re;
          if(w.re<result.mLowerBound)
            result.mLowerBound = w.re;
        } 
        try
        {
          tmp.y = f.invoke(args).re;
        }
        catch(Exception e)
        {
          GalvomexIO.err.println("Exception generating the midi sequence...");
          return null;
        } 
        w.re = tmp.y;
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
}//class OrbitDiagramThread
