/*
 * Bean holding the settings for an orbit-diagram plot on a plane that spans x from 1 to 4 and y
 * from 1 down to 0, and turning left clicks into MIDI playback. setGraphicsPanel must run first,
 * because it binds the bean to a panel and creates the OrbitDiagramThread that receives this bean.
 * doMousePressed casts that thread and passes it, with the clicked plane point, to the shared MIDI
 * panel. Getter and setter pairs expose the colour, the iteration counts and the start point as
 * bean properties.
 */
package org.galvomex.plugin.beans;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.OrbitDiagramThread;
import org.galvomex.sound.midi.MidiPanelFactory;

public class OrbitDiagramPlugIn extends BehaviorBean
{
    public Color  plotColor = Color.BLUE;
    
    public int numberOfIterations = 600;
    public int settleNumber = 600;
    public DoublePoint startPoint = new DoublePoint();
    
    public OrbitDiagramPlugIn(){
        super();
        // Sets the visible plane: upperLeft (1,1) and bottomRight (4,0) put x = 1 at the left edge
        // and x = 4 at the right edge, with y running from 1 at the top to 0 at the bottom.
        upperLeft = new DoublePoint(1,1);
        bottomRight = new DoublePoint(4,0);
    }

    public DoublePoint getStartPoint()
    {
        return startPoint;
    }

    public void setStartPoint(DoublePoint startPoint)
    {
        this.startPoint = startPoint;
    }
    
    public Color getPlotColor()
    {
        return plotColor;
    }

    public void setPlotColor(Color plotColor)
    {
        this.plotColor = plotColor;
    }

    public int getNumberOfIterations()
    {
        return numberOfIterations;
    }

    public void setNumberOfIterations(int numberOfIterations)
    {
        this.numberOfIterations = numberOfIterations;
    }
    
    public int getSettleNumber()
    {
        return settleNumber;
    }

    public void setSettleNumber(int settleNumber)
    {
        this.settleNumber = settleNumber;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    public void setGraphicsPanel(GraphicsUser panel) throws PlugInException {
        // A null panel is rejected before super sees it, so no painter thread is built without a
        // panel.
        if (panel == null)
        {
            throw new PlugInException("attempt to initalize a plugin with GraphicsUser=null") ;
        }
        super.setGraphicsPanel(panel);
        mPainterThread = new OrbitDiagramThread(panel, this);
    }
    
    public void completePopupMenu(JPopupMenu popup){
        if (popup == null)
        {
            return;
        }
        super.completePopupMenu(popup);
    }
    
    public boolean doMousePressed(MouseEvent e){
        // Only presses with the left button held act, since getModifiersEx reports the buttons
        // that are down during the event. The method returns false in every case.
        if ((e.getModifiersEx()&InputEvent.BUTTON1_DOWN_MASK) != 0)
        {
            DoublePoint worldPoint = new DoublePoint();
            GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft, bottomRight,e.getPoint(), worldPoint );
            MidiPanelFactory.getPanel().play((OrbitDiagramThread)mPainterThread, worldPoint);
        }
        return false;
    }
}
