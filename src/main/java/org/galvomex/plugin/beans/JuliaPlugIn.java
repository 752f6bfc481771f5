package org.galvomex.plugin.beans;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.JuliaThread;
import org.galvomex.sound.midi.MidiPanelFactory;

/**
 * Supplies the parameters for JuliaThread. A left-button press plays the point under the cursor
 * through the Midi panel.
 */
public class JuliaPlugIn extends BehaviorBean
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

	/** A default constructor, that is necessary for JavaBeans.
	 */
	public JuliaPlugIn()
	{
		super();
		plotColors = new ColorMap();
		// Defaults: escape threshold 2 and at most 22 iterations per point.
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

		mPainterThread = new JuliaThread(aGraphicsUser,this);
	}

	/** Completes the popup menu with the items of the parent class.
	 */
	public void completePopupMenu( JPopupMenu aPopupMenu )
	{
		if (aPopupMenu == null) return;

		super.completePopupMenu(aPopupMenu);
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
			// Pixel to plane conversion with the current view bounds, so the played point follows
			// zooming.
			GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft, bottomRight, e.getPoint(), mouseCoord);
			MidiPanelFactory.getPanel().play((JuliaThread)mPainterThread, mouseCoord);
		}
		
		// Always false, also when a point was played.
		return false;
	}

}
