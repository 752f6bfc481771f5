package org.galvomex.plugin.beans;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.Plot3FThread;

/**
 * Surface bean: the mesh of z = f(x, y) over startX..endX and startY..endY, drawn by the
 * Plot3FThread that setGraphicsPanel creates. Dragging turns it, as in every 3D plot.
 */
public class Plot3FPlugIn extends Plot3DPlugIn
{
    public double startX = -1;
    public double endX = 1;
    public double startY = -1;
    public double endY = 1;
    /**
     * The mesh step is gridSize divided by the frame's width plus height.
     */
    public double gridSize = 50;

    public void setGraphicsPanel(GraphicsUser panel) throws PlugInException {
        setGraphicsPanelNoThread(panel);
        mPainterThread = new Plot3FThread(panel, this);
    }
}
