/*
 * Bean for a rotatable 3D plot: it holds a colour map, two view angles, flags for the coordinate
 * system and function names, and an optional Model3D loaded from a file. A left press records the
 * mouse position, and each drag turns the movement since the last event into angle changes passed
 * to the Plot3DThread. The inherited grid-cross list is swapped for FakeGridVector, so code that
 * adds or removes grid points only toggles plotCoordSystem. The popup menu adds load and save
 * entries that move a Model3D through file choosers opened on the galvomex_models folder.
 */
package org.galvomex.plugin.beans;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.graphics.utils.Model3D;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.Plot3DThread;
import org.galvomex.utils.ExecutionMode;

public class Plot3DPlugIn extends BehaviorBean
{
	/**
	 * Vector whose size, add, remove(int) and removeAllElements are redirected to the
	 * plotCoordSystem flag. No points are stored, so size reports 1 while the flag is set and 0
	 * otherwise.
	 */
	public class FakeGridVector extends Vector<DoublePoint>
	{
		@Override
		public int size() 
		{
			return plotCoordSystem ? 1 : 0;
		}
		
		@Override
		public boolean add(DoublePoint e)
		{			
			// The added point is ignored. Setting the flag and asking the painter to draw grid
			// lines with null turns the coordinate system on.
			plotCoordSystem = true;
			mPainterThread.drawGridLines(null);
			return true;
		}
		
		@Override
		public DoublePoint remove(int index) 
		{			
			// Clears the flag whatever the index, returns null, and has the panel recalculate and
			// repaint without the coordinate system.
			plotCoordSystem = false;
			mPanel.recalculateAndRepaint();
			return null;
		}
		
		public void removeAllElements() 
		{			
			plotCoordSystem = false;
			mPanel.recalculateAndRepaint();
		}
	}
	
    public ColorMap plotColors = new ColorMap();
    public boolean  printFunctionNames = false;
    public boolean  plotCoordSystem = true;
    {
    	// This instance initializer runs after the BehaviorBean constructor and after
    	// plotCoordSystem is set, and it replaces the inherited list with the flag-backed one.
    	mGridCrossPoints = new FakeGridVector();
    }
    
    /**
     * The default view angles are 3π/8 (67.5°) and π/3 (60°).
     */
    public double xyAngleInRad = Math.PI/2-Math.PI/8;
    public double xzAngleInRad = Math.PI/3;
    
    /**
     * Holds the last mouse position seen by a press or a drag, and each drag delta is measured
     * from it.
     */
    public transient   Point draggingPoint = new Point();
    public transient   Model3D mModel = null;    

	public ColorMap getPlotColors()
    {
        return plotColors;
    }

    public void setPlotColors(ColorMap plotColors)
    {
        this.plotColors = plotColors;
    }
    
    public boolean isPlotCoordSystem() {
		return plotCoordSystem;
	}

	public void setPlotCoordSystem(boolean plotCoordSystem) {
		this.plotCoordSystem = plotCoordSystem;
	}

	public boolean isPrintFunctionNames() {
		return printFunctionNames;
	}

	public void setPrintFunctionNames(boolean printFunctionNames) {
		this.printFunctionNames = printFunctionNames;
	}

	public double getXyAngleInRad() {
		return xyAngleInRad;
	}

	public void setXyAngleInRad(double xyAngleInRad) {
		this.xyAngleInRad = xyAngleInRad;
	}

	public double getXzAngleInRad() {
		return xzAngleInRad;
	}

	public void setXzAngleInRad(double xzAngleInRad) {
		this.xzAngleInRad = xzAngleInRad;
	}

	public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setGraphicsPanel(GraphicsUser panel) throws PlugInException {
    	setGraphicsPanelNoThread(panel);
        // The panel check runs before the thread is built, so a null panel throws before any
        // thread is created.
        mPainterThread = new Plot3DThread(panel, this);
    }
    
    // Does not create painter thread
    protected void setGraphicsPanelNoThread(GraphicsUser panel) throws PlugInException {
        if (panel == null)
        {
            throw new PlugInException("attempt to initalize a plugin with GraphicsUser=null") ;
        }
        super.setGraphicsPanel(panel);
    }
    
    public void completePopupMenu(JPopupMenu popup)
    {
        if (popup == null)
        {
            return;
        }
        
        super.completePopupMenu(popup);
        
        popup.addSeparator();
        
        JMenuItem loadModel = new JMenuItem("Load file...");
        loadModel.addActionListener(this);
        popup.add(loadModel);
        
        JMenuItem saveModel = new JMenuItem("Save as 3D...");
        saveModel.addActionListener(this);
        popup.add(saveModel);
    }
    
    public boolean doActionPerformed(ActionEvent e){
    	boolean returnValue = false;
    	
        if ("Load file...".equals(e.getActionCommand()))
        {
        	JFileChooser chooser = new JFileChooser();
           	try
            {
        		// Concatenation adds no separator, so the galvomex path must already end with one.
        		chooser.setCurrentDirectory(new File(ExecutionMode.getGalvomexPath()+"galvomex_models"));
         		int chooserResult = chooser.showOpenDialog(mPanel);
         		
        		if (chooserResult == JFileChooser.APPROVE_OPTION)
        		{   				   			
					// The painter is told about the change only after mModel has been replaced, so
					// it works from the new model.
					mModel = Model3D.readFromStream(
						new FileInputStream(chooser.getSelectedFile()));					

					((Plot3DThread)mPainterThread).modelChanged();
					
					returnValue = true;
        		}
            }
	        catch (Exception exception)
	        {
	        	GalvomexIO.err.println(exception);
	        	// On any failure the error is printed and the method returns at once, skipping
	        	// super.doActionPerformed.
	        	return returnValue;
	        }
        }
    	
        if ("Save as 3D...".equals(e.getActionCommand()))
        {
        	JFileChooser chooser = new JFileChooser();
           	try
            {
        		chooser.setCurrentDirectory(new File(ExecutionMode.getGalvomexPath()+"galvomex_models"));
         		int chooserResult = chooser.showSaveDialog(mPanel);
        		if (chooserResult == JFileChooser.APPROVE_OPTION)
        		{   				   			
        			// try-with-resources closes the file even when saveToStream throws, and the
        			// exception then reaches the outer catch.
        			try (FileOutputStream fos=new FileOutputStream(chooser.getSelectedFile()))
        			{
						mModel.saveToStream(fos);
        			}
        		}
            }
	        catch (Exception exception)
	        {
	        	GalvomexIO.err.println(exception);
	        	return returnValue;
	        }
        }
        
        // super is evaluated first, so it sees every action, even after a successful load.
        return super.doActionPerformed(e) || returnValue;
    }
    
    public boolean doMousePressed(MouseEvent e) 
    {
    	if ((e.getModifiersEx()&InputEvent.BUTTON1_DOWN_MASK) != 0)
        {
    		draggingPoint.x = e.getPoint().x;
    		draggingPoint.y = e.getPoint().y;
        }                
        return false;
    }
    
    public boolean doMouseDragged(MouseEvent e) 
    {
    	if ((e.getModifiersEx()&InputEvent.BUTTON1_DOWN_MASK) != 0)
        {
    		// A drag across the full image width or height equals 2π. For example, 100 px to the
    		// right on a 400 px wide image gives deltaX = 100/400·2π = π/2. deltaY is negated
    		// before use, so dragging upward gives a positive change.
    		double deltaX = (((double)e.getPoint().x-draggingPoint.x)/mPanel.getImageSize().width)*2*Math.PI;
    		double deltaY = (((double)e.getPoint().y-draggingPoint.y)/mPanel.getImageSize().height)*2*Math.PI;
    		((Plot3DThread)mPainterThread).changeViewAngles(deltaX, -deltaY);
    	
    		// Moving the anchor to the current position makes each drag event pass only the step
    		// since the previous event, not the total since the press.
    		draggingPoint.x = e.getPoint().x;
    		draggingPoint.y = e.getPoint().y;
        }
    	      
        return false;
    }
}
