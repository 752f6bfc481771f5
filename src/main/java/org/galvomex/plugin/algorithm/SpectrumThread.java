/*
 * Turns the samples of the first added function into a scrolling spectrogram on the image.
 * processFunction cuts the samples into windows of mFftLength, starting at mCurrentStartIndex and
 * advancing by mFftLength / overlap. It runs a forward FFT on each window, stores each bin's
 * magnitude in its real part, and appends the frame to mFFTSamples, dropping the oldest frames so
 * the history fits the screen width. applyAlgorithm calls it, then paints each frame as a column
 * of squares coloured by getColor. It also writes the sample and bin steps into the plug-in's
 * mTimeStep and mFrequencyStep.
 */
package org.galvomex.plugin.algorithm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.DefinedFunction;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.math.MathHelperSampled;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.beans.SpectrumPlugIn;
import org.galvomex.sampled.Samples;
import org.galvomex.utils.Utils;

public class SpectrumThread
      extends BufferedImagePaintAlgorithmThread
      implements FunctionPlot {

    Vector<ComplexFunction> mFunctions = new Vector<ComplexFunction>();
    /**
     * Magnitude spectra, oldest first; each frame becomes one screen column, and the count is kept
     * at or under screenWidth / magnification.
     */
    Vector<Samples> mFFTSamples = new Vector<Samples>();
    SpectrumPlugIn mPlugIn;
    /**
     * Where the next FFT window starts in the evaluated samples; kept between calls and clamped at
     * 0.
     */
    int mCurrentStartIndex = 0;
    boolean mDisplayingRecord = false;
    boolean mFirstPlot = true;

    public SpectrumThread (GraphicsUser user, SpectrumPlugIn plugIn) {
        super (user, plugIn);
        mPlugIn = plugIn;
    }

    public Vector<Samples> getSamples() {
        return mFFTSamples;
    }

    public void applyAlgorithm () {
        Graphics2D g = (Graphics2D) pixels.getGraphics();

        processFunction();

        if (mFirstPlot) {
            fillBackground();
            mFirstPlot = false;
        }

        if (mDisplayingRecord) {
            fillBackground();
        }

        for (int n=0; n<mFFTSamples.size (); n++) {
            Samples s = mFFTSamples.get (n);
            // Bin 0 is the bottom row. With screenHeight 600 and magnification 2 there are 300
            // rows, so a 256-bin frame paints rows 256 to 299 through the catch.
            for (int i=0; i<screenHeight/mPlugIn.magnification; i++) {
                try {
                    g.setColor (getColor (s.samples[i].re));
                } catch (Exception e) {
                    // rows above the last bin show no data
                    g.setColor (mPlugIn.backgroundColor);
                }
                g.fillRect (n*mPlugIn.magnification,
                            screenHeight-(i+1)*mPlugIn.magnification,
                            mPlugIn.magnification,
                            mPlugIn.magnification);
            }
        }

        // Drawn after the bins so the lines lie on top of them.
        if (mDisplayingRecord) {
            plotGridLines();
        }
        g.dispose ();
    }

    protected void processFunction() {
        try {
            Samples s = ((DefinedFunction) mFunctions.get (0)).getEvaluatedSamples ();

            mPlugIn.mTimeStep = s.step;

            // More than 8192 samples is taken as a whole record: the history and start offset are
            // reset, and the background is repainted on every draw.
            if (s.samples.length > 8192) {
                mDisplayingRecord = true;
                mFFTSamples.removeAllElements();
                mCurrentStartIndex = 0;
            } else {
                if (mDisplayingRecord) {
                    mFFTSamples.removeAllElements();

                    // reset display
                    fillBackground ();
                }
                mDisplayingRecord = false;
            }

            // Example: with 4096 samples, mFftLength 1024 and overlap 4, windows start at 0, 256,
            // ..., 3072, giving 13 frames, and the offset ends at 3328.
            while (mCurrentStartIndex + mPlugIn.mFftLength <= s.samples.length) {
                Samples fft =
                      MathHelperSampled.trimAndScaleForwardFFT (
                            MathHelperSampled.abstractFFT (
                                  s,
                                  MathHelperSampled.FFTType.Forward,
                                  mCurrentStartIndex,
                                  mPlugIn.mFftLength));

                mPlugIn.mFrequencyStep = fft.step;

                for (int i=0; i<fft.samples.length; i++) {
                    // getColor reads this real part, so it must hold the magnitude before the
                    // frame is stored.
                    fft.samples[i].re = fft.samples[i].abs ();
                }

                // Drop the oldest frames first so that, with the new one, the history doesn't
                // outgrow the screenWidth / magnification columns. New frames always go at the end.
                int toRemove = mFFTSamples.size () + 1 -
                      (screenWidth / mPlugIn.magnification);
                for (int i=0; i<toRemove; i++) {
                    mFFTSamples.remove (0);
                }

                mFFTSamples.add (fft);

                mCurrentStartIndex += mPlugIn.mFftLength / mPlugIn.overlap;
            }

            if (mDisplayingRecord) {
                mCurrentStartIndex = 0;
            } else {
                // Continuing the example, 3328 - 4096/2 = 1280 becomes the start offset in the
                // next samples; a negative result is clamped to 0 below.
                mCurrentStartIndex -= s.samples.length / 2;
            }

            if (mCurrentStartIndex < 0) {
                mCurrentStartIndex = 0;
            }
        } catch (Exception e) {
            // Any failure, such as an empty function list making get(0) throw, is logged, and the
            // current history is kept for painting.
            GalvomexIO.err.println (e);
        }
    }

    public boolean isDisplayingRecord () {
        return mDisplayingRecord;
    }

    /**
     * Maps a magnitude to a palette entry. With 11 colours and threshold 1.0, valueStep is 0.1, so
     * 0.34 rounds to level 3 and 5.0 is clamped to level 10.
     */
    protected Color getColor (double z) {
        // TODO: we're not looking for the |max|, we're just plotting each point
        int maxLevel = mPlugIn.plotColors.mMapColors.length - 1;

        double valueStep = mPlugIn.threshold / maxLevel;

        int level = (int) Math.round (z / valueStep);
        if (level > mPlugIn.plotColors.mMapColors.length - 1) {
            level = mPlugIn.plotColors.mMapColors.length - 1;
        }

        if (level < 0) {
            level = 0;
        }

        return mPlugIn.plotColors.mMapColors[level];
    }

    public void addFunction (ComplexFunction function) {
        mFunctions.add (function);
    }

    public Vector getFunctions () {
        return mFunctions;
    }

    private void plotGridLines () {
        for (DoublePoint p : mPlugIn.mGridCrossPoints) {
            drawGridLines (p);
        }
    }

    /**
     * Converts a (time, frequency) point to image coordinates, then draws a vertical line labelled
     * in seconds and a horizontal one labelled in Hz. The font is 16 at a height of 600. Nothing
     * is drawn before the image exists.
     */
    public void drawGridLines (DoublePoint p) {
        if (pixels == null) {
            return;
        }

        Point tp = mPlugIn.freqTimeToPlane (p);
        Graphics2D g = (Graphics2D) pixels.getGraphics();

        g.setFont (new Font (g.getFont ().getName (),
                             g.getFont ().getStyle (),
                             10 + screenHeight / 100));

        g.setColor (mPlugIn.gridColor);
        // vertical line
        g.drawLine (tp.x, 0,
                    tp.x, screenHeight);
        g.drawString (Utils.trimDouble (String.valueOf (p.x), 4)+"s",
                      tp.x + 5, screenHeight - 5);

        // horizontal line
        g.drawLine (0, tp.y,
                    screenWidth, tp.y);
        g.drawString (Utils.trimDouble (String.valueOf (p.y), 4)+"Hz",
                      5, tp.y - 5);
        g.dispose ();
    }
}
