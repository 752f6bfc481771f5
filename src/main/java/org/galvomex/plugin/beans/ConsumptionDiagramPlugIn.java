package org.galvomex.plugin.beans;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.ConsumptionDiagramThread;
import org.galvomex.utils.ConsumptionStruct;
import org.galvomex.utils.ExecutionMode;

/**
 * <p>Title: ConsumptionDiagramPlugIn</p>
 * <p>Description: class for visualisation of consumption data</p>
 */

public class ConsumptionDiagramPlugIn extends BehaviorBean {
    /**
     * Transient: loaded data, events and derived values are not serialized with the bean and must
     * be reloaded.
     */
    transient public Vector<ConsumptionStruct> mData = new Vector<ConsumptionStruct> ();
    transient public Vector<ConsumptionStruct> mEvents = new Vector<ConsumptionStruct> ();
    transient public Vector<Double> mProcessedData = new Vector<Double> ();
    /**
     * Begin starts at the current time and end at an early date, so the first loaded file sets
     * both; later files can only widen the range.
     */
    transient public Date mBeginDate = new GregorianCalendar().getTime();
    transient public Date mEndDate = new GregorianCalendar(1970, 5, 5).getTime();
    transient public double mBeginX = 0.0, mEndX = 0.0;
    /** Minimum and maximum consumption values. */
    transient public double mMinCons = 100000000.0, mMaxCons = -100000000.0;
    public int smoothness;
    public ColorMap plotColors;
    public boolean literPerHundredKm;
    /**
     * Kilometers per mile
     */
    public static double sKmPerMile = 1.609;
    /**
     * Liters per gallon
     */
    public static double sLitersPerGallon = 3.7854117;

    /**
     * class constructor
     *
     */

    public ConsumptionDiagramPlugIn() {
	plotColors = new ColorMap();
    }

    public boolean getLiterPerHundredKm() {
	return literPerHundredKm;
    }

    public void setLiterPerHundredKm(boolean lphk) {
	literPerHundredKm = lphk;
    }

    public int getSmoothness() {
	return smoothness;
    }

    public void setSmoothness(int smooth) {
	smoothness = smooth;
    }

    public ColorMap getPlotColors() {
	return plotColors;
    }

    public void setPlotColors(ColorMap pc) {
	plotColors = pc;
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
	mPainterThread = new ConsumptionDiagramThread(pgp, this);
    }

    /**
     * complete galvomex popup menu for controlling plots
     *
     * @param popup popup menu object
     */

    public void completePopupMenu(JPopupMenu popup) {
	if (popup == null) { return; }

	super.completePopupMenu(popup);
	popup.addSeparator();
	JMenuItem lfMI = new JMenuItem("Load file...");
	lfMI.addActionListener(this);
	popup.add(lfMI);
    }

    /**
     * handles actionPerformed event
     *
     * @param ev actionPerformed event object
     * @return true if need to update and hasn't been processed
     */

    public boolean doActionPerformed(ActionEvent ev) {
	boolean processed_flag = false;

	String command = ev.getActionCommand();

	if ("Load file...".equals(command)) {
	    JFileChooser fc = new JFileChooser();

	    try {
		// If the start directory cannot be set, no dialog is shown and nothing is reloaded.
		fc.setCurrentDirectory(new File(ExecutionMode.getGalvomexPath()));
	    } catch (Exception e) {
		GalvomexIO.err.println(e);
		return processed_flag;
	    }

	    int returnVal = fc.showOpenDialog(mPanel);
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	        parseFile(fc.getSelectedFile(), mData);
	        // The events path replaces the ".cdf" at the end of the path with ".cif", e.g.
	        // data.cdf becomes data.cif. Its parse errors only empty mEvents.
	        parseFile(new File(fc.getSelectedFile().toURI().getPath()
	        		.replaceFirst("\\.cdf$", ".cif")), mEvents);
	    }
	    // Runs even when the dialog is cancelled; the x range is taken from the current view and
	    // later used for tooltip dates.
	    mBeginX = upperLeft.x;
	    mEndX = bottomRight.x;
	    processData();
	    processed_flag = true;
	}
	// The superclass handles every action; either side asking for an update is enough.
	return super.doActionPerformed(ev) || processed_flag;
    }

    /**
     * handles mousePressed event: on a left button press adds the clicked
     * position to the grid cross points and draws grid lines through it
     *
     * @param ev mousePressed mouse event object
     * @return always false
     */

    public boolean doMousePressed(MouseEvent ev) {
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

    /**
     * Returns comment for ToolTip. Displays the date under the mouse
     * position
     *
     * @param ev MouseEvent object
     * @return return tooltip text
     */

    public String getToolTipText(MouseEvent ev) {
	/* Mouse position in plane coordinates */
	DoublePoint p = new DoublePoint();

	GraphicsUtils.screenToPlane(frameSize, upperLeft, bottomRight,
				    ev.getPoint(), p);

	Date d = GraphicsUtils.planeToDate(mBeginDate, mEndDate,
	        			   mBeginX, mEndX, p.x);

	return "X:" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(d);
    }

    /**
     * Each point spans smoothness fills: at i, gallons of entries i-smoothness..i-1 over the miles
     * from entry i-smoothness to i. 300 miles on 10 gallons gives 30 mpg, or
     * 10*3.785*100/(300*1.609), about 7.84 L/100km. Yields mData.size()-smoothness values.
     */
    public void processData() {
	int i;
	double cons = 0.0;

	/* Make sure smoothness is suitable value */
	if (smoothness < 1)
	    smoothness = 1;

	mProcessedData.clear();
	mMinCons = 100000000.0;
	mMaxCons = -100000000.0;
	for(i = smoothness; i < mData.size(); i++) {
	    int j;
	    double gallons = 0.0, miles = 0.0;

	    for(j = -smoothness; j < 0; j++)
	        gallons += mData.get(i + j).gallons;
	    miles = mData.get(i).miles - mData.get(i - smoothness).miles;

	    if (literPerHundredKm == false)
	        cons = miles/gallons;
	    else
	        cons = (gallons*sLitersPerGallon*100.0)/(miles*sKmPerMile);


	    mProcessedData.add(new Double(cons));
	    if (mMaxCons < cons)
	        mMaxCons = cons;
	    if (mMinCons > cons)
	        mMinCons = cons;
	}
	// Adds a 20% margin above and below: min 20 and max 30 give y from 32 down to 18. Without
	// two different values the view stays as it was.
	if (mMaxCons > mMinCons) {
	    upperLeft.y = mMaxCons + (mMaxCons - mMinCons)*0.2;
	    bottomRight.y = mMinCons - (mMaxCons - mMinCons)*0.2;
	}
    }

    private void parseFile(File file, Vector<ConsumptionStruct> v) {
	// Counts data lines only; blank and '#' lines skip the increment, so the reported line can
	// differ from the file line.
	int lineNumber = 1;
	GregorianCalendar prev_date = new GregorianCalendar(1970, 5, 5);
	int same = 0;

	v.clear();
	try (BufferedReader in = new BufferedReader(new FileReader(file))) {
	    String str;

	    while((str = in.readLine()) != null) {
	        if (str.length() == 0 || str.charAt(0) == '#')
	    	    continue;

	        // Tabs are removed before splitting on ';'. Fields 4, 2 and 3 are year, 1-based month
	        // and day.
	        str = str.replaceAll("\t", "");
	        String[] fields = str.split(";");

	        v.add(new ConsumptionStruct(Integer.parseInt(fields[0]),
	    			    Integer.parseInt(fields[1]),
	    			    Integer.parseInt(fields[4]),
	    			    Integer.parseInt(fields[2]),
	    			    Integer.parseInt(fields[3]),
	    			    fields[5]));

	        GregorianCalendar gc =
		    new GregorianCalendar(Integer.parseInt(fields[4]),
		    		          Integer.parseInt(fields[2]) - 1,
		    		          Integer.parseInt(fields[3]));
	        Date da = gc.getTime();
	        /* Entries on the same day are shifted by one hour each */
	        if (prev_date.compareTo(gc) == 0) {
		    Date za = v.get(v.size() - 1).date;
		    long lg = da.getTime();
		    same++;
		    // 3600000 ms is one hour: the second entry of a day moves one hour later, the third
		    // two. This changes the date of the struct just added.
		    za.setTime(lg + 3600000*same);
	        } else if (prev_date.compareTo(gc) > 0)
		    throw new PlugInException("Wrong order dates...");
	        else
		    same = 0;
	        prev_date = gc;
	        lineNumber++;
	    }
	} catch (Exception e) {
	    GalvomexIO.err.println(e);
	    GalvomexIO.err.println("File:" + file.getName());
	    GalvomexIO.err.println("Line:" + lineNumber);
	    // Any error, including dates out of order, leaves the vector empty rather than partly
	    // filled.
	    v.clear();
	}

	if (v.isEmpty() != true) {
	    if (mBeginDate.compareTo(v.get(0).date) > 0)
		mBeginDate = v.get(0).date;

	    if (mEndDate.compareTo(v.get(v.size() - 1).date) < 0)
		mEndDate = v.get(v.size() - 1).date;
	}

	for(int j = 0; j < v.size(); j++) {
	    ConsumptionStruct cs = v.get(j);
	}
    }
}
