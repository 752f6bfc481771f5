/*
 * Holds the functions added for a Newton plug-in and produces orbit samples for MIDI playback.
 * applyAlgorithm leaves the pixel array untouched. When at least one function is present and on
 * its first run with a start point whose coordinates are both nonzero, it passes itself to the
 * MIDI panel, which can then call getSequence. getSequence iterates the first function from that
 * point and records the size of each result.
 */
package org.galvomex.plugin.algorithm;

import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.RawArrayPaintAlgorithmThread;
import org.galvomex.plugin.beans.NewtonPlugIn;
import org.galvomex.sound.midi.MidiPanelFactory;
import org.galvomex.utils.BoundedNumberSequence;
import org.galvomex.utils.NumberSequenceProducer;
import org.netlib.math.complex.Complex;

public class NewtonThread extends RawArrayPaintAlgorithmThread
    implements FunctionPlot, NumberSequenceProducer
{
              NewtonPlugIn mPlugIn;
     Vector<ComplexFunction>   mFunctions = new Vector<ComplexFunction>();
    ///////////////////////////////////////////////////////
    ////////////////// constructor(s) ////////////////////
    ///////////////////////////////////////////////////////
    public NewtonThread (GraphicsUser graphicsUser, NewtonPlugIn p)
    {
      super(graphicsUser, p);
      mPlugIn = p; 
    }
    
    public void applyAlgorithm()
    {    
      if(mFunctions.size()==0 )
        return;
      long vImageLength  = screenWidth * screenHeight;
      for(int i=0; i<(mPlugIn.plotColors.mMapColors.length); i++)
      {               
        long vCurrentSeed      = (long)((vImageLength*(i+0.5))/(mPlugIn.plotColors.mMapColors.length));
        long vCurrentSeedX     = vImageLength /screenWidth;
        long vCurrentSeedY     = vImageLength /screenWidth;
        System.out.println(" screenWidth:"+screenWidth+" screenHeight:"+screenHeight+" vImageLength:"+vImageLength+" vCurentSeed:"+vCurrentSeed+" vCurentSeedX:"+(vImageLength-vCurrentSeedX)+" vCurentSeedY:"+vCurrentSeedY);
      }
      
      // Playback starts at most once per thread, and only if neither coordinate is 0.
      if(mFirstTime && (mPlugIn.startPoint.x!=0) && (mPlugIn.startPoint.y!=0) )
      {
                    MidiPanelFactory.getPanel().play(this, mPlugIn.startPoint);
                    mFirstTime = false;
      }
    }// applyAlgorithm(...)
    
    public void addFunction(ComplexFunction cf)
    {
      mFunctions.add(cf);
    }
    
    public Vector getFunctions()
    {
      // Returns the live list, not a copy.
      return mFunctions;
    }
    
    /**
     * z itself starts at startPoint, and the function takes only z. Each pass replaces z with
     * f(z), and each pass after the first passesToSkip stores |f(z)| capped at the threshold. For
     * example, 4 elements with 2 skipped run 6 passes and fill slots 0..3 from passes 2..5.
     * Returns null if the function throws; get(0) needs a non-empty list.
     */
    public BoundedNumberSequence getSequence(int numberOfElements, int passesToSkip, DoublePoint startPoint)
    {
      BoundedNumberSequence result = new BoundedNumberSequence(numberOfElements);
      Complex                sum   = new Complex();
      Complex                z     = new Complex(startPoint.x, startPoint.y); 
      
      ComplexFunction f = mFunctions.get(0);
      Complex[]       args   = new Complex[1];
                            args[0] = z;
     
      for(int i=0; i < numberOfElements+passesToSkip; i++) 
       {
        try{
              sum = f.invoke(args);
              // Copying the fields keeps args[0] pointing at z, so the next pass reads the new
              // value.
              z.re = sum.re;
              z.im = sum.im;
            }
            catch(Exception e)
            {
              GalvomexIO.err.println("Exception generating the midi sequence...");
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
              // The lower bound follows every stored sample, unlike the upper one.
              if(sample<result.mLowerBound)
                result.mLowerBound = sample;
            }
      }
      return result;
      
    }// getSequence(...)
}//class NewtonThread
