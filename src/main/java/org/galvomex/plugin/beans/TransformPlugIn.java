/*
 * Lets the user draw a polygon on the panel and hands its vertices, in plane coordinates, to a
 * TransformThread that applies the transform step by step. Plain left clicks collect screen points
 * in mPoints, and mouse moves redraw a rubber-band polyline through them. A shift-left-click ends
 * the input, converts every collected point with screenToPlane into initialObject and cleans up
 * the thread. The popup adds Step, Clear and an Iterate checkbox. setGraphicsPanel must run first,
 * because the handlers use mPainterThread and mPanel.
 */
package org.galvomex.plugin.beans;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.TransformThread;

public class TransformPlugIn extends BehaviorBean {

    /*##########################################################################
      Properties
    ##########################################################################*/

    public Color plotColor = Color.blue;

    public Color getPlotColor() {
        return plotColor;
    }

    public void setPlotColor(Color c) {
        plotColor = c;
    }

    //--------------------------------------------------------------------------

    public boolean iterate = false;

    public boolean isIterate() {
        return iterate;
    }

    public void setIterate(boolean i) {
        iterate = i;
    }

    //--------------------------------------------------------------------------

    public boolean replaceLast = false;

    public boolean isReplaceLast() {
        return replaceLast;
    }

    public void setReplaceLast(boolean r) {
        replaceLast = r;
    }

    //--------------------------------------------------------------------------

    public transient int steps = 0;

    public int getSteps() {
        return steps;
    }

    public void setSteps(int s) {
        steps = s;
    }

    //--------------------------------------------------------------------------

    public int pointInterval = 5;

    public int getPointInterval() {
        return pointInterval;
    }

    public void setPointInterval(int i) {
        pointInterval = i;
    }

    //--------------------------------------------------------------------------

    public int delay_ms = 0;

    public int getDelay_ms() {
        return delay_ms;
    }

    public void setDelay_ms(int ms) {
        delay_ms = ms;
    }

    //--------------------------------------------------------------------------

    public transient DoublePoint[] initialObject = null;

    /**
     * Screen points of the polygon being drawn. They are emptied once the polygon is converted.
     */
    protected transient Vector<Point> mPoints = new Vector<>();

    /**
     * Most recent clicked screen point, the fixed end of the segment that doMouseMoved draws to
     * the cursor.
     */
    protected transient Point mLastPoint = null;

    protected transient JCheckBoxMenuItem mIterateMenuItem = null;

    /**
     * True from the first plain left click until the finishing shift-click. doMouseMoved draws
     * only while it is set.
     */
    protected transient boolean mIsDrawing = false;

    /*##########################################################################
      Object Implementation
    ##########################################################################*/

    public Object clone()
    throws CloneNotSupportedException {
        return super.clone();
    }

    /*##########################################################################
      InteractiveFunction
    ##########################################################################*/

    public void setGraphicsPanel(GraphicsUser c)
    throws PlugInException {
        // A null panel is rejected before any parent setup happens.
        if (c == null) {
            throw new PlugInException("attempt to initalize a plugin with GraphicsUser=null");
        }
        super.setGraphicsPanel(c);
        // The handlers below cast mPainterThread to TransformThread, so this assignment must
        // happen before any menu or mouse event.
        mPainterThread = new TransformThread(c,this);
    }

    /*##########################################################################
      popup menu
    ##########################################################################*/

    public void completePopupMenu(JPopupMenu pm) {
        if (pm == null) {
            return;
        }
        super.completePopupMenu(pm);
        pm.addSeparator();
        JMenuItem mi;
        mi = new JMenuItem("Step");
        mi.addActionListener(this);
        pm.add(mi);
        mi = new JMenuItem("Clear");
        mi.addActionListener(this);
        pm.add(mi);
        // The item is kept in a field so doItemStateChanged can match its events by identity. It
        // starts in the state of iterate, and each call replaces it, so only the newest item is
        // matched.
        mIterateMenuItem = new JCheckBoxMenuItem("Iterate");
        if (iterate) {
            mIterateMenuItem.setSelected(true);
        } else {
            mIterateMenuItem.setSelected(false);
        }
        mIterateMenuItem.addItemListener(this);
        pm.add(mIterateMenuItem);
    }

    public boolean doItemStateChanged(ItemEvent e) {
        super.doItemStateChanged(e);
        if (e.getSource() == mIterateMenuItem) {
            // After each toggle of the checkbox, iterate mirrors its selection. Other item events
            // go only to the parent.
            if (mIterateMenuItem.isSelected() == true) {
                iterate = true;
            } else {
                iterate = false;
            }
        }
        return true;
    }

    public boolean doActionPerformed(ActionEvent e) {
        // Set only by Clear. A set flag keeps the Clear event from the parent, while Step and
        // other commands are forwarded.
        boolean canceled = false;

        if ("Step".equals(e.getActionCommand())) {
            try {
                steps++;
                ((TransformThread)mPainterThread).step();
                // Repaints after stepping so the new state appears. An exception from step skips
                // the repaint and is only printed.
                mPanel.repaint();
            } catch (Exception ex) {
                GalvomexIO.err.println(ex);
            }
        } else if ("Clear".equals(e.getActionCommand())) {
            // Dropping the polygon before cleanUp leaves nothing to transform until a new one is
            // drawn.
            initialObject = null;
            ((TransformThread)mPainterThread).cleanUp();
            canceled = true;
        }
        if (!canceled) {
            return super.doActionPerformed(e);
        }
        return true;
    }

    public boolean doMouseClicked(MouseEvent e) {
        // Only the left button is handled. Other buttons return true with no change.
        if (e.getButton() == MouseEvent.BUTTON1) {
            // Every left click discards the previous finished polygon and the step count and
            // redraws, before the new point is recorded.
            initialObject = null;
            steps = 0;
            mPanel.recalculateAndRepaint();
            DoublePoint point = new DoublePoint();
            GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft, bottomRight, e.getPoint(), point);
            mLastPoint = e.getPoint();
            mPoints.add(mLastPoint);
            // Shift ends the polygon. For example, plain clicks at A and B followed by a
            // shift-click at C give an initialObject of three plane points: A, B, C.
            if (e.isShiftDown()) {
                mIsDrawing = false;
                initialObject = new DoublePoint[mPoints.size()];
                for (int i = 0; i < initialObject.length; i++) {
                    initialObject[i] = new DoublePoint();
                    GraphicsUtils.screenToPlane(mPanel.getImageSize(), upperLeft, bottomRight, mPoints.elementAt(i),
                                                initialObject[i]);
                }
                // Emptied so the next click starts a new polygon.
                mPoints.removeAllElements();
                ((TransformThread)mPainterThread).cleanUp();
            } else {
                mIsDrawing = true;
                // While a polygon is in progress the handler returns false. All other paths return
                // true.
                return false;
            }
        }
        return true;
    }

    public boolean doMouseMoved(MouseEvent e) {
        Graphics g;
        // mPoints holds at least one point whenever mIsDrawing is true, because the flag is set
        // right after adding a point and cleared together with the emptying. The whole frame is
        // refilled with the background color, the polyline is drawn through the stored points, and
        // a last segment runs from mLastPoint to the cursor.
        if (mIsDrawing) {
            Point point = e.getPoint();
            g = mPanel.getGraphics();
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, this.frameSize.width, this.frameSize.height);
            g.setColor(plotColor);
            Point q = mPoints.elementAt(0);
            for (int i = 1; i < mPoints.size(); i++) {
                Point p = mPoints.elementAt(i);
                g.drawLine(q.x, q.y, p.x, p.y);
                q = p;
            }
            g.drawLine(mLastPoint.x, mLastPoint.y, point.x, point.y);
            // The Graphics obtained from getGraphics is released after each redraw.
            g.dispose();
        }
        return false;
    }
}
