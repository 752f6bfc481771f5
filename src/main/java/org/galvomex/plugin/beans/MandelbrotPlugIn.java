package org.galvomex.plugin.beans;

import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.galvomex.Scripting;
import org.galvomex.graphics.GraphicsStore;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.MandelbrotThread;
import org.galvomex.sound.midi.MidiPanelFactory;

/**
 * Supplies the parameters for MandelbrotThread. With the left button the point under the cursor
 * either defines a Julia function and opens its window, or is played through the Midi panel,
 * depending on the radio items.
 */
public class MandelbrotPlugIn extends BehaviorBean
{

	/** Returns the iterationsLimit variable.
	 */
	public int getIterationsLimit()  { return iterationsLimit; }

	/** Sets the iterationsLimit variable to this value.
	 */
	public void setIterationsLimit( int iterationsLimit )
	{
		this.iterationsLimit = iterationsLimit;
	}

	/** Returns the plotColors variable.
	 */
	public ColorMap getPlotColors()  { return plotColors; }

	/** Sets the plotColors variable to this value.
	 */
	public void setPlotColors( ColorMap plotColors )
	{
		this.plotColors = plotColors;
	}

	/** Returns the threshold variable.
	 */
	public double getThreshold()  { return threshold; }

	/** Sets the threshold variable to this value.
	 */
	public void setThreshold( double threshold )
	{
		this.threshold = threshold;
	}

	/** Returns the startPoint variable.
	 */
	public DoublePoint getStartPoint()  { return startPoint; }

	/** Sets the startPoint variable to this value.
	 */
	public void setStartPoint( DoublePoint startPoint )
	{
		this.startPoint = startPoint;
	}

	/** The colors, that will be used for the plotting.
	 */
	public ColorMap plotColors;
	/** The threshold after which the iteration of a complex number stops.
	 */
	public double threshold;
	/** The maximum iterations that can take place for which the values must not be escaping.
	 */
	public int iterationsLimit;
	/** The start point.
	 */
	public DoublePoint startPoint = new DoublePoint();
	/** The graphics window number that is used for the Julia windows.
	 */
	private int mJuliaWindowNumber = 0;
	/** The class which is used to communicate with the script.
	 */
	private Scripting mGalvomex = null;
	/** The Menu item to toggle the Julia Option when pressing the left mouse button.
	 */
	private JRadioButtonMenuItem mLeftButtonJulia = null;
	/** The Menu item to toggle the Midi Option when pressing the left mouse button.
	 */
	private JRadioButtonMenuItem mLeftButtonMidi = null;

	/** A default constructor, that is necessary for JavaBeans.
	 */
	public MandelbrotPlugIn()
	{
		super();
		// The Scripting instance is kept for the bean's lifetime, so the Julia function and window
		// are registered in the same script context.
		mGalvomex = new Scripting();

		// Created once here, so every built menu shows the same two items.
		mLeftButtonJulia = new JRadioButtonMenuItem("Left Mouse B. Julia"); //$NON-NLS-1$
		mLeftButtonMidi = new JRadioButtonMenuItem("Left Mouse B. Midi"); //$NON-NLS-1$
		plotColors = new ColorMap();
		threshold = 2;
		iterationsLimit = 22;
	}

	/** For JavaBeans.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/** Sets the GraphicsUser, which in this case is a JPanel that acts as
	 * graphical presentation for the fractals, and creates the algorithm
	 * thread for it.
	 */
	public void setGraphicsPanel(GraphicsUser aGraphicsUser) throws PlugInException
	{
		if (aGraphicsUser == null)
			throw new PlugInException("attempt to initalize a plugin with GraphicsUser=null"); //$NON-NLS-1$

		super.setGraphicsPanel(aGraphicsUser);
		mPainterThread = new MandelbrotThread(aGraphicsUser,this);
	}

	/** Adds the Julia and Midi options for the left mouse button to the popup menu.
	 */
	public void completePopupMenu( JPopupMenu aPopupMenu )
	{
		if (aPopupMenu == null) return;

		super.completePopupMenu(aPopupMenu);
		
		ButtonGroup group = new ButtonGroup();
		group.add(mLeftButtonJulia);
		group.add(mLeftButtonMidi);
		// Each call to completePopupMenu uses a new group and selects Julia again, so a Midi
		// choice does not survive a menu rebuild.
		mLeftButtonJulia.setSelected(true);

		aPopupMenu.add(new JPopupMenu.Separator());
		aPopupMenu.add(mLeftButtonJulia);
		aPopupMenu.add(mLeftButtonMidi);
	}

	/** Gets called when a registered mouse button is pressed.
	 */
	public boolean doMousePressed( MouseEvent e )
	{
		// only while the left mouse button is down
		boolean leftButtonDown = ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0);

		if (leftButtonDown)
		{
			DoublePoint mouseCoord = new DoublePoint();
			GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft, bottomRight, e.getPoint(), mouseCoord);
			if (mLeftButtonJulia.isSelected())
			{
				registerJuliaFunction(mouseCoord);
				juliaWindow();
			}
			else					
				MidiPanelFactory.getPanel().play((MandelbrotThread)mPainterThread, mouseCoord);
		}
		
		return false;
	}

	/** Gets called when the mouse is dragged.
	 */
	public boolean doMouseDragged( MouseEvent e )
	{
		// In Midi mode dragging does nothing. In Julia mode dragging only redefines the function
		// and opens no window.
		if (!mLeftButtonJulia.isSelected()) return false;

		// only while the left mouse button is down
		boolean leftButtonDown = ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0);

		if (leftButtonDown)
		{
			DoublePoint mouseCoord = new DoublePoint();
			GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft, bottomRight, e.getPoint(), mouseCoord);
			registerJuliaFunction(mouseCoord);
		}
		
		return false;
	}
	
	/** Opens up the Julia Set window if it doesn't exist yet and assigns the graphics window number
	 * to mJuliaWindowNumber.
	 */
	public void juliaWindow()
	{
		try
		{
			// getAt throws when no window with this number exists. Only then is a new Julia window
			// created.
			GraphicsStore.getAt(mJuliaWindowNumber);
		} catch (Exception e1)
		{
			try
			{
				// The script result's real part is taken as the window number. If the script
				// fails, the old number stays.
				mJuliaWindowNumber = (int)mGalvomex.exec("julia( mandelbrotGeneratedJuliaFunction );").re;
			} catch (Exception e)
			{
			}
		}
	}
	
	/** Puts the Julia function together, given the point, and puts a function string
	 * in the variable mandelbrotGeneratedJuliaFunction.
	 */
	public void registerJuliaFunction(DoublePoint aPoint)
	{
		// Built from the first function of the thread. If its name is f and the point is (0.25,
		// -0.5), this gives "mandelbrotGeneratedJuliaFunction(x)=f( x, 0.25 + i*-0.5 );".
		String juliaFunString = "mandelbrotGeneratedJuliaFunction(x)="+((MandelbrotThread)mPainterThread).getFunctions().get(0).getName(); //$NON-NLS-1$
		juliaFunString += "( x, "+aPoint.x+" + i*"+aPoint.y+" );"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		try
		{
			// Script errors are ignored, and the previous definition stays in effect.
			mGalvomex.exec(juliaFunString);
		} catch (Exception e2)
		{
		}
	}

}
