package org.galvomex.plugin.beans;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.Plot3Thread;

/**
 * Space curve bean: the curve (x(t), y(t), z(t)) for t from startValue to endValue, drawn by the
 * Plot3Thread that setGraphicsPanel creates. Dragging turns it, as in every 3D plot.
 */
public class Plot3PlugIn extends Plot3DPlugIn
{
    public double startValue = 0;
    public double endValue = 0;
    /**
     * The step of t is the plane's extent of one pixel divided by this.
     */
    public int deltaDenominator = 10;

    public void setStartValue(double startValue)
    {
        this.startValue = startValue;
    }

    public void setEndValue(double endValue)
    {
        this.endValue = endValue;
    }

    public void setGraphicsPanel(GraphicsUser panel) throws PlugInException {
        setGraphicsPanelNoThread(panel);
        mPainterThread = new Plot3Thread(panel, this);
    }
}
