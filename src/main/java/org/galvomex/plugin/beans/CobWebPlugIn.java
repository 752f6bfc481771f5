package org.galvomex.plugin.beans;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PaintAlgorithmThread;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.CobWebThread;

/**
 * <p>Title: CobWebPlugIn</p>
 * <p>Description: class for simulating dynamic systems with discrete
 * time steps and single variables in functions.</p>
 */

public class CobWebPlugIn extends BehaviorBean {
    public ColorMap plotColors; // colors of the plot
    public ColorMap webColors; // colors of the cob web
    /**
     * Default start point, used until a click hands a new one to the thread.
     */
    public DoublePoint startPoint = new DoublePoint(0.27, 0.12);

    /**
     * class constructor
     *
     */

    public CobWebPlugIn() {
	plotColors = new ColorMap();
	webColors = new ColorMap();
    }

    public ColorMap getPlotColors() {
	return plotColors;
    }

    public void setPlotColors(ColorMap pc) {
	plotColors = pc;
    }

    public DoublePoint getStartPoint() {
	return startPoint;
    }

    public void setStartPoint(DoublePoint sp) {
	startPoint = sp;
    }

    public ColorMap getWebColors() {
	return webColors;
    }

    public void setWebColors(ColorMap sp) {
	webColors = sp;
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
	// Must be a CobWebThread, because doMousePressed casts mPainterThread to it.
	mPainterThread = new CobWebThread(pgp, this);
    }

    /**
     * complete galvomex popup menu for controlling plots
     *
     * @param popup popup menu object
     */

    public void completePopupMenu(JPopupMenu popup) {
	// Without a menu the superclass is not called either.
	if (popup == null) { return; }
	super.completePopupMenu(popup);
    }

    public PaintAlgorithmThread getAlgorithm() {
	return mPainterThread;
    }

    /**
     * handles mousePressed event by passing the clicked position to the
     * cob web thread as its start point
     *
     * @param ev mousePressed mouse event object
     * @return always false
     */

    public boolean doMousePressed(MouseEvent ev) {
	((CobWebThread)mPainterThread).setStartPoint(ev.getPoint());
	// The click goes to the thread in raw screen coordinates; startPoint itself is not updated,
	// and false requests no extra redraw.
	return false;
    }
}
