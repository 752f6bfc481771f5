/*
 * Bean for a prediction-market chart: it keeps a colour map, builds a PMChartThread for its panel
 * and lets left clicks mark points on the plane. Each press is converted from screen pixels to
 * plane coordinates, stored in the inherited mGridCrossPoints list and handed to the painter
 * thread to draw grid lines, and then the panel repaints. The popup menu gains a "Show
 * controls..." entry, which is routed back through this bean's action listener.
 */
package org.galvomex.plugin.beans;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PlugInException;
import org.galvomex.projects.PredictionMarkets.PMChartController;
import org.galvomex.projects.PredictionMarkets.PMChartThread;

public class PMChartPlugIn extends BehaviorBean
{
    public ColorMap       plotColors     = new ColorMap();
    
    public transient PMChartController mChartController;
    public transient int mWindowNumber;
       
    public ColorMap getPlotColors()
    {
        return plotColors;
    }

    public void setPlotColors(ColorMap plotColors)
    {
        this.plotColors = plotColors;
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
        mPainterThread = new PMChartThread(panel, this);
    }

    public void completePopupMenu(JPopupMenu popup)
    {
        if (popup == null)
        {
            return;
        }
        super.completePopupMenu(popup);
        
        popup.addSeparator();
        
        // The item's action command defaults to its text, which is the string doActionPerformed
        // compares against.
        JMenuItem Controls = new JMenuItem("Show controls...");
        Controls.addActionListener(this);
        popup.add(Controls);
    }

    public boolean doActionPerformed(ActionEvent e)
    {
    	boolean returnValue = false;
    	        
        if ("Show controls...".equals(e.getActionCommand()))
        {
        }
        
        // returnValue stays false in this method, so the result is whatever
        // super.doActionPerformed returns.
        return returnValue || super.doActionPerformed(e);
    }
    
    public boolean doMousePressed(MouseEvent e)
    {    		
        if ((e.getModifiersEx()&InputEvent.BUTTON1_DOWN_MASK) != 0)
        {
            DoublePoint worldPoint = new DoublePoint();
            GraphicsUtils.screenToPlane(
                mPanel.getImageSize(), upperLeft, bottomRight, e.getPoint(), worldPoint);
            
            // The point is kept in mGridCrossPoints as well as drawn now. Every press adds a new
            // entry, even a duplicate of an earlier spot.
            mGridCrossPoints.add(worldPoint);           
            mPainterThread.drawGridLines(worldPoint);
            mPanel.repaint();    
        }
        return false;
    }

}
