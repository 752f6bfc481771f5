/*
 * Bean for a phase-plane plot: it stores colours, numeric range and time settings and the
 * direction-field spacing, and collects start points from left clicks. setGraphicsPanel creates a
 * PhaseThread that receives this bean, and getAlgorithm hands that thread out. Each left press
 * converts the pixel to plane coordinates and appends it to mStartPoints. The "Start Points" popup
 * submenu removes either the last point or all of them, and clone gives each copy its own
 * start-point list.
 */
package org.galvomex.plugin.beans;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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
import org.galvomex.plugin.algorithm.PhaseThread;

public class PhasePlugIn extends BehaviorBean
{
    public Color  plotColor           = Color.BLUE;
    public Color  directionFieldColor = Color.GREEN;
    public double startValue          = 0;
    public double endValue            = 0;
    public double deltaDenominator    = 1;
    public double timeLength          = 1;
    /**
     * Transient, so Java serialization leaves the clicked start points out of the stored bean.
     */
    public transient Vector<DoublePoint> mStartPoints = new Vector<DoublePoint>();
    
    public int distanceBetweenVectors = 20;
    public double vectorDenominator = 20;
                
    public double getVectorDenominator()
	{
		return vectorDenominator;
	}

	public void setVectorDenominator(double vectorDenominator)
	{
		this.vectorDenominator = vectorDenominator;
	}

	public int getDistanceBetweenVectors()
	{
		return distanceBetweenVectors;
	}

	public void setDistanceBetweenVectors(int distanceBetweenVectors)
	{
		this.distanceBetweenVectors = distanceBetweenVectors;
	}

	public Color getDirectionFieldColor()
	{
		return directionFieldColor;
	}

	public void setDirectionFieldColor(Color directionFieldColor)
	{
		this.directionFieldColor = directionFieldColor;
	}

	public double getTimeLength()
    {
        return timeLength;
    }

    public void setTimeLength(double timeLength)
    {
        this.timeLength = timeLength;
    }

    public double getDeltaDenominator()
    {
        return deltaDenominator;
    }

    public void setDeltaDenominator(double deltaDenominator)
    {
        this.deltaDenominator = deltaDenominator;
    }

    public Color getPlotColor()
    {
        return plotColor;
    }

    public void setPlotColor(Color plotColor)
    {
        this.plotColor = plotColor;
    }

    public double getStartValue()
    {
        return startValue;
    }

    public void setStartValue(double startValue)
    {
        this.startValue = startValue;
    }

    public double getEndValue()
    {
        return endValue;
    }

    public void setEndValue(double endValue)
    {
        this.endValue = endValue;
    }
    
    public Object clone() throws CloneNotSupportedException {
    	// Replaces the copy's mStartPoints with a separate Vector, so later adds or removes on one
    	// bean leave the other's list alone. Vector.clone is shallow, so the DoublePoint elements
    	// themselves are still shared.
    	PhasePlugIn RetVal = (PhasePlugIn) super.clone();
    	RetVal.mStartPoints = (Vector<DoublePoint>)mStartPoints.clone();
        return RetVal;
    }

    public void setGraphicsPanel(GraphicsUser panel) throws PlugInException {
        if (panel == null)
        {
            throw new PlugInException("attempt to initalize a plugin with GraphicsUser=null") ;
        }
        super.setGraphicsPanel(panel);
        mPainterThread = new PhaseThread(panel, this);
    }

    public void completePopupMenu(JPopupMenu popup)
    {
        super.completePopupMenu(popup);
        
        // Each item's action command defaults to its label, and doActionPerformed matches these
        // exact strings, so renaming a label means changing the matching string too.
        JMenu tools = new JMenu("Start Points");
		JMenuItem deleteLast = new JMenuItem("Remove last start point");
		deleteLast.addActionListener(this);
		tools.add(deleteLast);
        
        JMenuItem removeStartPointsMenu = new JMenuItem("Remove all start points");
        removeStartPointsMenu.addActionListener(this);
        tools.add(removeStartPointsMenu);
        
        popup.add(tools);
    }
    
    public boolean doActionPerformed(ActionEvent e){    	
    	// The isEmpty check keeps removeElementAt from getting index -1, which would throw; on an
    	// empty list the command does nothing.
    	if ("Remove last start point".equals(e.getActionCommand()) && !mStartPoints.isEmpty())
    	{    		
    		mStartPoints.removeElementAt(mStartPoints.size()-1);
    	}
    	    	
    	if ("Remove all start points".equals(e.getActionCommand()))
    	{    		
    		mStartPoints.removeAllElements();
    	}
    	    	
    	// True is returned for every command, whichever branch ran.
    	return true;    	
    }
    	
    public PaintAlgorithmThread getAlgorithm()
    {
        return mPainterThread;
    }
    
    public boolean doMousePressed(MouseEvent e)
    {    		
        if ((e.getModifiersEx()&InputEvent.BUTTON1_DOWN_MASK) != 0)
        {
            DoublePoint worldPoint = new DoublePoint();
            GraphicsUtils.screenToPlane(
                mPanel.getImageSize(), upperLeft, bottomRight, e.getPoint(), worldPoint);
            
            // Points are appended in click order, so "Remove last start point" undoes the most
            // recent click. Nothing is repainted here.
            mStartPoints.add(worldPoint);           
        }
        
        // Returns true for every press, whether or not the left button was down.
        return true;    	
    }
}
