package org.galvomex.plugin.beans;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PaintAlgorithmThread;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.MapPlotThread;

/**
 * Supplies the parameters for MapPlotThread. A mouse press hands the pressed point to the thread.
 */
public class MapPlotPlugIn extends BehaviorBean {

	/** The colors, that will be used for the plotting.
	 */
	public ColorMap plotColors;
	/** The start value of the map.
	 */
	public double startValue;

	/** A default constructor, that is necessary for JavaBeans. Public, to indicate this.
	 */
	public MapPlotPlugIn()
	{
		super();
		plotColors = new ColorMap();
		// Default start value of the map is 0.5.
		startValue = 0.5;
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

	/** Returns the start value.
	 */
	public double getStartValue() {
		return startValue;
	}

	/**
	 * Sets the start value of the map.
	 */
	public void setStartValue(double startValue) {
		this.startValue = startValue;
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

		mPainterThread = new MapPlotThread(aGraphicsUser,this);
	}

	/** Completes the popup menu with the items of the parent class.
	 */
	public void completePopupMenu( JPopupMenu aPopupMenu )
	{
		super.completePopupMenu(aPopupMenu);
	}

	/** Returns a reference to the PaintAlgorithmThread, so that messages like parameters of
	 * coordinates can be directed towards to the current Algorithm.
	 */
	public PaintAlgorithmThread getAlgorithm()
	{
		return mPainterThread;
	}

	/** Gets called when a mouse button is pressed; passes the point to the algorithm as start point.
	 */
	public boolean doMousePressed( MouseEvent e )
	{
		((MapPlotThread)mPainterThread).setStartPoint(e.getPoint());
		// Any button counts here. The raw screen point is passed with no conversion to plane
		// coordinates, and the method always returns false.
		return false;
	}


}
