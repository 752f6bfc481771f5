package org.galvomex.plugin.beans;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PaintAlgorithmThread;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.AggregationPlotThread;

/**
 * <p>Title: AggregationPlotPlugIn</p>
 * <p>Description: class for simulating plots</p>
 */

public class AggregationPlotPlugIn extends BehaviorBean {
    /**
     * Start point of aggregation plot
     */
    public DoublePoint startPoint = null;
    public Color plotColor;
    /**
     * Not serialized, so after deserialization it starts false and the next click sets a start
     * point instead of stopping the thread.
     */
    transient public boolean mIsDrawing = false;

    /**
     * class constructor
     *
     */

    public AggregationPlotPlugIn() {
	plotColor = Color.BLACK;
	startPoint = new DoublePoint();
    }

    public Color getPlotColor() {
	return plotColor;
    }

    public void setPlotColor(Color pc) {
	plotColor = pc;
    }

    public DoublePoint getStartPoint() {
	return startPoint;
    }

    public void setStartPoint(DoublePoint sp) {
	startPoint = sp;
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
	// Rejected before the superclass sees it, so a null panel changes no plugin state.
	if (pgp == null)
	    throw new PlugInException("attempt to initalize a plugin with " +
				      "GraphicsUser=null");
	super.setGraphicsPanel(pgp);
	// Built only after the superclass accepted the panel; if that call throws, the previous thread
	// stays. Each call replaces the thread.
	mPainterThread = new AggregationPlotThread(pgp, this);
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

    public PaintAlgorithmThread getAlgorithm() {
	return mPainterThread;
    }

    /**
     * handles mousePressed event: stops the painter thread if drawing is
     * in progress, otherwise takes the clicked position as the new start
     * point
     *
     * @param ev mousePressed mouse event object
     * @return true if need to update and hasn't been processed,
     *         false otherwise
     */

    public boolean doMousePressed(MouseEvent ev) {
	// A click while drawing only stops the painter and clears the start point; false requests no
	// redraw.
	if (mIsDrawing) {
	    mPainterThread.goToWait();
	    startPoint = null;
	} else {
	    // A fresh point, so the previous start point object is left unchanged.
	    startPoint = new DoublePoint();
	    GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft,
					bottomRight,
					ev.getPoint(), startPoint);
	    return true;
	}
	return false;
    }
}
