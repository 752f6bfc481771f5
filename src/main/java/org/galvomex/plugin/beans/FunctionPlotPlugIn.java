package org.galvomex.plugin.beans;

import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PaintAlgorithmThread;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.FunctionPlotThread;

/**
 * <p>FunctionPlotPlugIn</p>
 * <p>Description: class for simulating plots of functions</p>
 */

public class FunctionPlotPlugIn extends BehaviorBean {
    public boolean printFunctionNames;
    public ColorMap plotColors;
    public boolean plotSampledAsLines;
    public boolean autoScaleHorizontal;

    /**
     * Transient, so it resets to 1.0 after deserialization.
     */
    transient public double correctionAmount = 1.0;

    /**
     * Checkbox menu for plotting sampled plots as lines
     */
    protected transient JCheckBoxMenuItem mPlotSampledAsLinesChB = null;
    protected transient JCheckBoxMenuItem mAutoScaleHorizontal = null;

    /**
     * Class constructor; initialize objects.
     */
    public FunctionPlotPlugIn() {
	printFunctionNames = true;
	plotSampledAsLines = true;
	autoScaleHorizontal = true;
	plotColors = new ColorMap();
    }

    public double getCorrectionAmount() {
	return correctionAmount;
    }
    public void setCorrectionAmount(double ca) {
	correctionAmount = ca;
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

    public boolean isPlotSampledAsLines() {
	return plotSampledAsLines;
    }

    public void setPlotSampledAsLines(boolean psl) {
	plotSampledAsLines = psl;
    }

    public Object clone() throws CloneNotSupportedException {
	return super.clone();
    }

    /**
     * Sets graphics user for this plot panel.
     *
     * @param pgp Graphics User instance
     */
    public void setGraphicsPanel(GraphicsUser pgp) throws PlugInException {
	if (pgp == null) {
	    throw new PlugInException("attempt to initalize a plugin with " +
				      "GraphicsUser=null");
        }
	super.setGraphicsPanel(pgp);
	mPainterThread = new FunctionPlotThread(pgp, this);
    }

    /**
     * Completes the menu with check boxes for plotting lines vs. points
     * and horizontal auto scaling options.
     *
     * @param popupMenu plot's JPopupMenu
     */
    public void completePopupMenu(JPopupMenu popupMenu) {
	if (popupMenu == null) { return; }
	super.completePopupMenu(popupMenu);
	// Checkbox state is copied from the fields; both items report to this bean's item listener.
	mPlotSampledAsLinesChB = new JCheckBoxMenuItem("Plot Sampled as Lines");
	if (plotSampledAsLines) {
	    mPlotSampledAsLinesChB.setSelected(true);
	} else {
	    mPlotSampledAsLinesChB.setSelected(false);
	}
	mPlotSampledAsLinesChB.addItemListener(this);

	mAutoScaleHorizontal = new JCheckBoxMenuItem("Auto Scale Horizontally");
	if (autoScaleHorizontal) {
	    mAutoScaleHorizontal.setSelected(true);
	} else {
	    mAutoScaleHorizontal.setSelected(false);
	}
	mAutoScaleHorizontal.addItemListener(this);

	popupMenu.add(new JPopupMenu.Separator());
	popupMenu.add(mPlotSampledAsLinesChB);
	popupMenu.add(mAutoScaleHorizontal);
    }

    /**
     * processes object changed event from paint thread
     *
     * @return true if update required and hasn't been done
     */
    public boolean doObjectChanged() {
	// Requires completePopupMenu to have run, otherwise the checkboxes are null. setSelected fires
	// an ItemEvent only on an actual change, and the handler then writes the same value back.
	if (plotSampledAsLines) {
	    mPlotSampledAsLinesChB.setSelected(true);
	} else {
	    mPlotSampledAsLinesChB.setSelected(false);
	}
	if (autoScaleHorizontal) {
	    mAutoScaleHorizontal.setSelected(true);
	} else {
	    mAutoScaleHorizontal.setSelected(false);
	}

	return false;
    }

    /**
     * processes ItemEvent event
     *
     * @param ev itemStateChanged ItemEvent
     * @return always true
     */
    public boolean doItemStateChanged(ItemEvent ev) {
	// Superclass handling runs first; returning true requests an update even for items from the
	// superclass menu.
	super.doItemStateChanged(ev);
	if (ev.getSource() == mPlotSampledAsLinesChB) {
	    if (mPlotSampledAsLinesChB.isSelected()) {
		plotSampledAsLines = true;
	    } else {
	        plotSampledAsLines = false;
	    }
	}
	if (ev.getSource() == mAutoScaleHorizontal) {
	    if (mAutoScaleHorizontal.isSelected()) {
		autoScaleHorizontal = true;
	    } else {
	        autoScaleHorizontal = false;
	    }
	}
	return true;
    }

    /**
     * handles mousePressed event: on a left button press adds the clicked
     * position to the grid cross points and draws grid lines through it
     *
     * @param ev mousePressed MouseEvent object
     * @return always false
     */
    public boolean doMousePressed(MouseEvent ev) {
	// Same left-button grid handling as the other plot plugins; the repaint happens here, so false
	// is returned.
	if ((ev.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
	    DoublePoint p = new DoublePoint();
	    GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft,
					bottomRight,
					ev.getPoint(), p);
	    mGridCrossPoints.add(p);
	    mPainterThread.drawGridLines(p);
	    mPanel.repaint();
	}
	return false;
    }

    public boolean isAutoscaleHorizontal() {
	return autoScaleHorizontal;
    }

    public void setAutoscaleHorizontal(boolean as) {
	autoScaleHorizontal = as;
    }

    /**
     * Copies algorithm structures and lets the painter thread separate
     * the plotted functions.
     */
    public void copyAlgorithmStructures(PaintAlgorithmThread thread) {
	// Without a painter thread nothing is copied. separateFunctions runs after the superclass
	// copy, so it sees the copied structures.
	if (mPainterThread == null) { return; }
	super.copyAlgorithmStructures(thread);
	((FunctionPlotThread)mPainterThread).separateFunctions();
    }
}
