package org.galvomex.plugin.beans;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.Color3DThread;

/**
 * <p>Title: Color3DPlugIn</p>
 * <p>Description: class for simulating dynamic systems with discrete
 * time steps and single variables in functions.</p>
 */

public class Color3DPlugIn extends BehaviorBean {
    public ColorMap plotColors; // colors of the plot
    public boolean printFunctionNames;

    /**
     * class constructor
     *
     */

    public Color3DPlugIn() {
	// Off by default, unlike FunctionPlotPlugIn.
	printFunctionNames = false;
	plotColors = new ColorMap();
    }

    public ColorMap getPlotColors() {
	return plotColors;
    }

    public void setPlotColors(ColorMap pc) {
	plotColors = pc;
    }

    public boolean isPrintFunctionNames() {
	return printFunctionNames;
    }

    public void setPrintFunctionNames(boolean pc) {
	printFunctionNames = pc;
    }

    /**
     * clones plot plugin bean
     *
     * @return clone plot plugin bean
     */

    public Object clone() throws CloneNotSupportedException {
	return super.clone();
    }

    /**
     * sets a new graphics panel for plugin; creates new plot algorithm
     * thread
     *
     * @param pgp new graphics panel
     * @exception PlugInException thrown if something goes wrong
     */

    public void setGraphicsPanel(GraphicsUser pgp)
	throws PlugInException
    {
	if (pgp == null) {
	    throw new PlugInException("attempt to initalize a plugin with " +
				      "GraphicsUser=null");
        }
	super.setGraphicsPanel(pgp);
	mPainterThread = new Color3DThread(pgp, this);
    }

    /**
     * complete galvomex popup menu for controlling plots
     *
     * @param popup popup menu object
     */

    public void completePopupMenu(JPopupMenu popup) {
	if (popup == null) { return; }
	super.completePopupMenu(popup);
    }

    /**
     * handles mousePressed event: on a left button press adds the clicked
     * position to the grid cross points and draws grid lines through it
     *
     * @param ev mousePressed mouse event object
     * @return always false
     */

    public boolean doMousePressed(MouseEvent ev) {
	// getModifiersEx reports the buttons down at press time, so this also passes when the left
	// button is held while another is pressed.
	if ((ev.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
	    DoublePoint p = new DoublePoint();
	    // Stored in plane coordinates, not pixels, using the image size and the current view
	    // corners.
	    GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft,
					bottomRight,
					ev.getPoint(), p);
	    mGridCrossPoints.add(p);
	    mPainterThread.drawGridLines(p);
	    // Repainted here directly, so the method returns false.
	    mPanel.repaint();
	}
	return false;
    }
}
