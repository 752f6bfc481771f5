/*
 * Bean for a spectrogram view with a linked single-spectrum window. The constructor registers a
 * named one-argument function in the global symbol table. A left press or drag picks the frame
 * column under the mouse from the SpectrumThread's sample list and swaps that frame's samples into
 * the function. A press also opens a plot window of the function through a script if no window
 * answers to the stored window number. planeToFreqTime and freqTimeToPlane convert between pixels
 * and seconds or hertz using the step sizes kept in the transient fields, and the tooltip is built
 * from planeToFreqTime.
 */
package org.galvomex.plugin.beans;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;

import org.galvomex.Scripting;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.graphics.GraphicsStore;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.interpreter.symbtable.SymbolTable;
import org.galvomex.math.DoublePoint;
import org.galvomex.math.MathHelperSampled;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PaintAlgorithmThread;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.SpectrumThread;
import org.galvomex.sampled.Samples;
import org.galvomex.utils.Utils;

public class SpectrumPlugIn extends BehaviorBean
{
	public ColorMap plotColors = new ColorMap();

	public int magnification = 2;
	public int overlap = 2;
	public double threshold = 0.03;

	// These variables are not part of the bean, they just stored for the active drawing call
	public transient int mFftLength;
	public transient double mFrequencyStep;	
	public transient double mTimeStep; 

	/**
	 * The same name is used in the script that fftWindow runs, so the plotted function is the one
	 * whose samples fftFunction replaces.
	 */
	public final transient String mFFTFunctionName = "__spectrum_registered_fft";
	public transient DefinedFunction mFFTViewFunction = null;

	public ColorMap getPlotColors()
	{
		return plotColors;
	}

	public void setPlotColors(ColorMap plotColors)
	{
		this.plotColors = plotColors;
	}

	public int getMagnification()
	{
		return magnification;
	}

	public void setMagnification(int magnification)
	{
		this.magnification = magnification;
	}

	
	public int getOverlap()
	{
		return overlap;
	}

	public void setOverlap(int overlap)
	{
		this.overlap = overlap;
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public void setGraphicsPanel(GraphicsUser panel) throws PlugInException
	{
		if (panel == null)
		{
			throw new PlugInException("attempt to initalize a plugin with GraphicsUser=null");
		}
		super.setGraphicsPanel(panel);
		mPainterThread = new SpectrumThread(panel, this);
	}

	public SpectrumPlugIn() throws ComplexFunctionException
	{
		// Registering in the constructor makes the name resolvable before any click, and
		// setSamples gives the function samples from createDummySamples(1) until the first frame
		// replaces them.
		mFFTViewFunction = DefinedFunction.getDefinedFunction(mFFTFunctionName, DefinedFunction.createDummyArgumentList(1), SymbolTable.Factory.getTheTable());
		mFFTViewFunction.setSamples(MathHelperSampled.createDummySamples(1));
	}
	
	public void completePopupMenu(JPopupMenu popup)
	{
		super.completePopupMenu(popup);
	}

	public PaintAlgorithmThread getAlgorithm()
	{
		return mPainterThread;
	}

	public String getToolTipText(MouseEvent event)
	{
		DoublePoint p = planeToFreqTime(event.getPoint());
		return "X:"  + Utils.trimDouble(String.valueOf(p.x), 4) + "S, " +
			   "Y:"  + Utils.trimDouble(String.valueOf(p.y), 2) + "Hz";
	}
	public boolean doMousePressed(MouseEvent e)
	{
		if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0)
		{
			fftFunction(e, (SpectrumThread)mPainterThread);
			fftWindow();
		}
		return false;
	}

	public boolean doMouseDragged(MouseEvent e)
	{
		SpectrumThread painterThread = (SpectrumThread)mPainterThread;

		if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0)
		{
			fftFunction(e, painterThread);
		}

		return false;
	}

	public DoublePoint planeToFreqTime(Point p)
	{
		DoublePoint retVal = new DoublePoint();
		
		// Time grows by mTimeStep·(mFftLength/overlap) for every magnification pixels, using
		// integer division. For example, mTimeStep 0.001, mFftLength 1024, overlap 2,
		// magnification 2 and x = 100 give 0.001·512·100/2 = 25.6. Frequency is measured upward
		// from the panel's bottom edge.
		retVal.x = mTimeStep * (mFftLength / overlap) * p.x / magnification;
		retVal.y = mFrequencyStep * (mPanel.getSize().height-p.y) / magnification;
		
		return retVal;
	}
	
	public Point freqTimeToPlane(DoublePoint p)
	{
		Point retVal = new Point();
			
		// Inverse of planeToFreqTime, truncated to int: 25.6 with the values above maps back to x
		// = 100.
		retVal.x = (int)(p.x * magnification * overlap / (mTimeStep * mFftLength));
		retVal.y = (int)(mPanel.getSize().height - p.y * magnification / mFrequencyStep);
			
		return retVal;
	}

	/**
	 * Starts at 0, and fftWindow replaces it only when a script call returns a new number.
	 */
	private int mFFTViewWindowNumber = 0;
	private Scripting mGalvomex = new Scripting();
	
	public void fftFunction(MouseEvent e, SpectrumThread currentThread)
	{
		Vector<Samples> samples = currentThread.getSamples();
		
		// Each frame occupies magnification pixel columns, and clicks left of the first frame or
		// past the last are ignored.
		int x = e.getPoint().x / magnification;
		
		if (x < 0 || x >= samples.size())
		{
			return ;
		}
		
		// notifyListeners follows setSamples so that the function's listeners see the new frame.
		mFFTViewFunction.setSamples(samples.get(x));
		mFFTViewFunction.notifyListeners();
	}
	
	public void fftWindow()
	{								
		try
		{
			// The lookup is used only as a probe: if it throws for the stored window number, the
			// window is treated as gone and a new plot is made.
			GraphicsStore.getAt(mFFTViewWindowNumber);			
		}
		catch (Exception exc)
		{
			try
			{
				// The script result's real part is cast to int and kept as the new window number.
				// If the script fails, the old number stays and the next press tries again.
				mFFTViewWindowNumber = (int)mGalvomex.exec("plot( " + mFFTFunctionName + " );").re;
			}
			catch (Exception ie)
			{
			}							
		}
	}		
}
