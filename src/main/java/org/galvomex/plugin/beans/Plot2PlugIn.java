/*
 * Bean holding the settings for a 2D plot: a colour, start and end values and an integer delta
 * denominator, each exposed through a getter and setter pair. setGraphicsPanel rejects a null
 * panel, lets super take the panel and then builds a Plot2Thread bound to this bean, which
 * getAlgorithm returns.
 */
package org.galvomex.plugin.beans;

import java.awt.Color;

import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PaintAlgorithmThread;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.Plot2Thread;

public class Plot2PlugIn extends BehaviorBean
{
    public Color  plotColor = Color.BLUE;
    
    public double startValue = 0;
    public double endValue = 0;
    /**
     * Kept as an int with default 10, unlike the double field of the same name in PhasePlugIn.
     */
    public int deltaDenominator = 10;
    
    public int getDeltaDenominator()
    {
        return deltaDenominator;
    }

    public void setDeltaDenominator(int deltaDenominator)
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
        return super.clone();
    }

    public void setGraphicsPanel(GraphicsUser panel) throws PlugInException {
        if (panel == null)
        {
            throw new PlugInException("attempt to initalize a plugin with GraphicsUser=null") ;
        }
        super.setGraphicsPanel(panel);
        mPainterThread = new Plot2Thread(panel, this);
    }

    public void completePopupMenu(JPopupMenu popup)
    {
        // Adds no entries of its own, so the menu is exactly what super builds.
        super.completePopupMenu(popup);        
    }

    public PaintAlgorithmThread getAlgorithm()
    {
        return mPainterThread;
    }
}
