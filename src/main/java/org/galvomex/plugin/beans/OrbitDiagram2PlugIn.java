package org.galvomex.plugin.beans;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PaintAlgorithmThread;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.OrbitDiagram2Thread;
import org.galvomex.sound.midi.MidiPanelFactory;

/**
 * Supplies the parameters for OrbitDiagram2Thread. It keeps the start points added by shift-click,
 * which can be removed through the popup menu.
 */
public class OrbitDiagram2PlugIn extends BehaviorBean
{

	/** Returns the distanceBetweenStartPoints variable.
	 */
	public int getDistanceBetweenStartPoints()  { return distanceBetweenStartPoints; }

	/** Sets the distanceBetweenStartPoints variable to this value.
	 */
	public void setDistanceBetweenStartPoints( int distanceBetweenStartPoints )
	{
		this.distanceBetweenStartPoints = distanceBetweenStartPoints;
	}

	/** Returns the settleNumber variable.
	 */
	public int getSettleNumber()  { return settleNumber; }

	/** Sets the settleNumber variable to this value.
	 */
	public void setSettleNumber( int settleNumber )
	{
		this.settleNumber = settleNumber;
	}

	/** Returns the numberOfIterations variable.
	 */
	public int getNumberOfIterations()  { return numberOfIterations; }

	/** Sets the numberOfIterations variable to this value.
	 */
	public void setNumberOfIterations( int numberOfIterations )
	{
		this.numberOfIterations = numberOfIterations;
	}

	/** Returns the plotColor variable.
	 */
	public Color getPlotColor()  { return plotColor; }

	/** Sets the plotColor variable to this value.
	 */
	public void setPlotColor( Color plotColor )
	{
		this.plotColor = plotColor;
	}

	/** Returns the startPoint variable.
	 */
	public DoublePoint getStartPoint()  { return startPoint; }

	/** Sets the startPoint variable to this value.
	 */
	public void setStartPoint( DoublePoint aPoint )
	{
		// Stores the given reference; no copy is made.
		startPoint = aPoint;
	}

	/** Returns the manualStartPoints variable.
	 */
	public Vector getManualStartPoints()  { return manualStartPoints; }

	/** Sets the manualStartPoints variable to this value.
	 */
	public void setManualStartPoints( Vector<DoublePoint> aPoints )
	{
		// Stores the given vector itself, so later changes by the caller show up here. An empty
		// vector is not turned into null.
		manualStartPoints = aPoints;
	}

	/** The color, that will be used for the plotting.
	 */
	public Color plotColor = Color.BLUE;
	/** The number of iterations that will be used for recalculating
	 * the orbit diagram.
	 */
	public int numberOfIterations = 50;
	/** The number of iterations after which the numbers are
	 * assumed to settle.
	 */
	public int settleNumber = 0;
	/** The distance between automatically arranged start points.
	 */
	public int distanceBetweenStartPoints = 50;
	/** The start points added by hand, or null if there are none.
	 */
	public Vector<DoublePoint> manualStartPoints = null;
	/** The start point.
	 */
	public DoublePoint startPoint = new DoublePoint();

	/** A default constructor, that is necessary for JavaBeans. Public, to indicate this.
	 */
	public OrbitDiagram2PlugIn()
	{
		super();
	}

	/** For JavaBeans.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		OrbitDiagram2PlugIn temp = (OrbitDiagram2PlugIn)super.clone();
		// The vector is copied so clones do not share the list. Vector.clone is shallow, so the
		// DoublePoint objects are still shared.
		if (manualStartPoints != null) temp.manualStartPoints = (Vector)manualStartPoints.clone();
		return temp;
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

		mPainterThread = new OrbitDiagram2Thread(aGraphicsUser,this);
	}

	/** Adds the Start Points submenu to the popup menu.
	 */
	public void completePopupMenu( JPopupMenu aPopupMenu )
	{
		super.completePopupMenu(aPopupMenu);

		JMenu aSubmenu = new JMenu("Start Points"); //$NON-NLS-1$

		JMenuItem myMIs = new JMenuItem("Remove last start point"); //$NON-NLS-1$
		myMIs.addActionListener(this);
		aSubmenu.add(myMIs);

		myMIs = new JMenuItem("Remove all start points"); //$NON-NLS-1$
		myMIs.addActionListener(this);
		aSubmenu.add(myMIs);

		aPopupMenu.add(aSubmenu);
	}

	/** This is a listener to user changes in the popup menu. In this case,
	 * the items that remove the manual start points.
	 */
	public boolean doActionPerformed( ActionEvent actionEvent )
	{
		// null means there are no manual points. Then nothing is handled and the parent is not
		// asked either.
		if (manualStartPoints == null) return false;

		if ("Remove last start point".equals(actionEvent.getActionCommand())) //$NON-NLS-1$
			manualStartPoints.removeElementAt(manualStartPoints.size()-1);
		if ("Remove all start points".equals(actionEvent.getActionCommand())) //$NON-NLS-1$
			manualStartPoints.removeAllElements();
		// Keeps the rule that the list is either null or non-empty. This is why "Remove last"
		// never runs on an empty list.
		if (manualStartPoints.size() == 0)
			manualStartPoints = null;
		return true;
	}

	/** Returns a reference to the PaintAlgorithmThread, so that messages like parameters of
	 * coordinates can be directed towards to the current Algorithm.
	 */
	public PaintAlgorithmThread getAlgorithm()
	{
		return mPainterThread;
	}

	/** Gets called when a mouse button is pressed. With the left button and shift
	 * a manual start point is added, otherwise the point is played with the Midi panel.
	 */
	public boolean doMousePressed( MouseEvent e )
	{
		// Converted for every press, using the view bounds at the time of the press.
		DoublePoint mouseCoord = new DoublePoint();
		GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft, bottomRight, e.getPoint(), mouseCoord);

		// only while the left mouse button is down
		boolean leftButtonDown = ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0);

		if (leftButtonDown) {
			if (e.isShiftDown() == true)
			{
				if ( manualStartPoints == null ) manualStartPoints = new Vector<DoublePoint>();
				manualStartPoints.add( mouseCoord );
				// Shift plus left button only adds a start point; nothing is played.
				return true;
			} else
				MidiPanelFactory.getPanel().play((OrbitDiagram2Thread)mPainterThread, mouseCoord);
		}
		return false;
	}


}
