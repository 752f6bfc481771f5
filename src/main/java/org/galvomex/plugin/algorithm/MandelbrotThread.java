/*
 * Renders an escape-time image into the raw pixel array and supplies orbit samples for MIDI
 * playback. applyAlgorithm takes the first function added through addFunction as f(z, c) and maps
 * each pixel to a plane point c. It iterates from z = 0 until |z| reaches the plug-in threshold or
 * the iteration limit, then colours the pixel by the number of passes. On its first completed run
 * with a start point whose coordinates are both nonzero, it passes itself to the MIDI panel, which
 * can call back getSequence to iterate the same function from that point.
 */
package org.galvomex.plugin.algorithm;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.RawArrayPaintAlgorithmThread;
import org.galvomex.plugin.beans.MandelbrotPlugIn;
import org.galvomex.sound.midi.MidiPanelFactory;
import org.galvomex.utils.BoundedNumberSequence;
import org.galvomex.utils.NumberSequenceProducer;
import org.netlib.math.complex.Complex;

public class MandelbrotThread extends RawArrayPaintAlgorithmThread
    implements FunctionPlot, NumberSequenceProducer
{
                      /**
                       * The same bean the superclass receives; it supplies the viewport corners,
                       * threshold, iteration limit, colour map and start point.
                       */
                      MandelbrotPlugIn mPlugIn;
             /**
              * Only index 0 is read by either method, so the first addFunction call decides which
              * function is iterated.
              */
             Vector<ComplexFunction>   mFunctions = new Vector<ComplexFunction>();
    ///////////////////////////////////////////////////////
    ////////////////// constructor(s) ////////////////////
    ///////////////////////////////////////////////////////
    public MandelbrotThread (GraphicsUser graphicsUser, MandelbrotPlugIn p)
    {
      super(graphicsUser, p);
      mPlugIn = p; 
    }
    public Vector<ComplexFunction>  getFunctions()
    {
      // Returns the live list, so changes made by the caller are seen by later renders.
      return mFunctions;
    }

    public void applyAlgorithm()
    {
      if(mFunctions.size()==0 )
        return;

      int number_of_iterations = 0;
      DoublePoint plane_point = new DoublePoint();
      Point screen_point = new Point();
      Complex z    = new Complex();
      Complex c    = new Complex();
      Complex sum  = new Complex();
      Complex[] args = new Complex[2]; 
                args[0] = z;
                args[1] = c;
                
      double threshold                  = mPlugIn.threshold;
      ComplexFunction iteration_formula = mFunctions.get(0);   // f(z,c) = f1(z,c),f2(z,c),... 
      // The mapping below needs colour 0 for points that never escape and at least one more colour
      // for points that do.
      if(mPlugIn.plotColors.mMapColors.length<2)
      {
        GalvomexIO.err.println("Number of colors in the map < 2...");
        return;
      }
      // Two colours give a plain inside/outside picture using the plug-in's limit. With more
      // colours, the limit is the colour count minus one, so each possible escape count has its
      // own colour; for example, 5 colours give 4 iterations.
      if(mPlugIn.plotColors.mMapColors.length==2)
        number_of_iterations     = mPlugIn.iterationsLimit;
      else
        number_of_iterations     = mPlugIn.plotColors.mMapColors.length - 1; 
      // mProgressVar is both the column index and the progress value. Interruption stops between
      // pixels and leaves the remaining pixels as they were.
      for(mProgressVar= 0; mProgressVar<screenWidth && !isInterrupted(); mProgressVar++)
      {
        for(int j=0; j<screenHeight && !isInterrupted(); j++)
        {
                               // z and c are the objects held in args, so their fields are set
                               // in place rather than replaced. z restarts at 0 for every pixel.
                               z.re         = 0;
                               z.im         = 0;
          int                  number_of_calculated_iterations;
                               screen_point.x     = mProgressVar;  
                               screen_point.y     = j; 
                               GraphicsUtils.screenToPlane(new Dimension(screenWidth, screenHeight)
                                              ,mPlugIn.upperLeft
                                              ,mPlugIn.bottomRight
                                              ,screen_point
                                              ,plane_point);
                               c.re         = plane_point.x;
                               c.im         = plane_point.y;
          // The loop stops at the limit or once |z| reaches the threshold, and the count left
          // afterwards is the number of f calls made.
          for(number_of_calculated_iterations=0; (number_of_calculated_iterations < number_of_iterations) && (z.abs() < threshold); number_of_calculated_iterations++)
          {   
            try{      
                                  // An exception ends the whole render at once, so neither the
                                  // remaining pixels nor the MIDI step run.
                                  sum       = iteration_formula.invoke(args);
                                  z.re      = sum.re;
                                  z.im      = sum.im;
               }
               catch(Exception e)
               {
                 GalvomexIO.err.println("Exception drawing the map...");
                 return;
               }
            }
            if(number_of_calculated_iterations<number_of_iterations)
            {  
                 if(mPlugIn.plotColors.mMapColors.length==2)
                   pixels[mProgressVar+(j*screenWidth)] = mPlugIn.plotColors.mMapColors[1].getRGB();
                 else
                 { 
                   // The index is length - count - 1. With 5 colours (limit 4), a count of 1 gives
                   // index 3 and a count of 3 gives index 1. An escaping count is at most limit -
                   // 1, so index 0 is never picked here.
                   pixels[mProgressVar+(j*screenWidth)] = mPlugIn.
                      plotColors.mMapColors[(mPlugIn.plotColors.mMapColors.length - number_of_calculated_iterations)-1].getRGB();
                 }
            }
          else
          {
                                    pixels[mProgressVar+(j*screenWidth)] = mPlugIn.plotColors.mMapColors[0].getRGB();
          }
        }
     }
     // Clearing mFirstTime afterwards means playback starts at most once per thread.
     if(mFirstTime && (mPlugIn.startPoint.x!=0)&&(mPlugIn.startPoint.y!=0) )
     {
                   MidiPanelFactory.getPanel().play(this, mPlugIn.startPoint);
                   mFirstTime = false;
     }
    }// applyAlgorithm(...)

    public void addFunction(ComplexFunction cf)
    {
      mFunctions.add(cf);
    }
    
    /**
     * Like a single pixel of the render, this holds c at startPoint, starts z at 0 and stores |f|
     * for each pass after the first passesToSkip, capped at the threshold. For example, 10
     * elements with 5 skipped run 15 passes and fill slots 0..9 from passes 5..14. Returns null if
     * the function throws; get(0) needs a non-empty list.
     */
    public BoundedNumberSequence getSequence(int numberOfElements, int passesToSkip, DoublePoint startPoint)
    {
      BoundedNumberSequence result = new BoundedNumberSequence(numberOfElements);
      Complex  sum  = new Complex();
      Complex  c    = new Complex(startPoint.x, startPoint.y); //using c as a keepsake
      Complex  z    = new Complex();
      
      ComplexFunction f = mFunctions.get(0);
      Complex[] args = new Complex[2]; 
                args[0] = z;
                args[1] = c;
      for(int i=0; i < numberOfElements+passesToSkip; i++) 
      {
        try{
              sum = f.invoke(args);
              // Copying into z instead of replacing it keeps args[0] the object the function reads
              // on the next pass.
              z.re = sum.re;
              z.im = sum.im;
            }
            catch(Exception e)
            {
              GalvomexIO.err.println("Exception drawing the map...");
              return null;
            }
            if(i>=passesToSkip)
            {
              double sample = sum.abs();
              if(sample > mPlugIn.threshold)
                sample = mPlugIn.threshold;
              result.mSequence[i-passesToSkip] = sample;
              if(sample>result.mUpperBound && i<=20) // only the early passes may raise the upper bound
                result.mUpperBound = sample;
              if(sample<result.mLowerBound)
                result.mLowerBound = sample;
            }
      }
      return result;
    }// getSequence(...)
}//class MandelbrotThread
