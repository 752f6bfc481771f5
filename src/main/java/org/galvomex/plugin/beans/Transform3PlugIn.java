/*
 * Adds manual stepping of a 3D transform to the plotting behavior inherited from Plot3DPlugIn.
 * setGraphicsPanel runs the parent's non-threaded setup and then installs a Transform3Thread bound
 * to this bean as mPainterThread. The "Step" and "Clear" popup items send their events back to
 * doActionPerformed, which casts mPainterThread to Transform3Thread and calls step or cleanUp on
 * it. setGraphicsPanel must therefore run before any menu action.
 */
package org.galvomex.plugin.beans;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.Model3D;
import org.galvomex.io.GalvomexIO;
import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.algorithm.Transform3Thread;

public class Transform3PlugIn extends Plot3DPlugIn {

    /*##########################################################################
      Properties
    ##########################################################################*/

    public boolean replaceLast = false;

    public boolean getReplaceLast() {
        return replaceLast;
    }

    public void setReplaceLast(boolean rl) {
        replaceLast = rl;
    }

    /**
     * Bean property. doActionPerformed increments it once per Step action, before the thread's
     * step call, so it also counts steps that threw.
     */
    public int steps = 0;

    public int getSteps() {
        return steps;
    }

    public void setSteps(int s) {
        steps = s;
    }

    /*##########################################################################
      Non property fields
    ##########################################################################*/

    public transient Model3D mInitialModel = null;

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
        super.setGraphicsPanelNoThread(c);
        // Assigned only after the parent setup. The casts in doActionPerformed depend on this
        // field holding a Transform3Thread.
        mPainterThread = new Transform3Thread(c,this);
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
        // The mnemonics are S and C. doActionPerformed accepts the command strings "VK_S" and
        // "VK_C" as well as the item labels.
        mi = new JMenuItem("Step",KeyEvent.VK_S);
        mi.addActionListener(this);
        pm.add(mi);
        mi = new JMenuItem("Clear",KeyEvent.VK_C);
        mi.addActionListener(this);
        pm.add(mi);
    }

    public boolean doActionPerformed(ActionEvent e) {
        if ("Step".equals(e.getActionCommand())
            || "VK_S".equals(e.getActionCommand())) {
            try {
                steps++;
                ((Transform3Thread)mPainterThread).step();
            } catch (Exception ex) {
                // A failed step is printed and not rethrown, and the event still reaches the
                // parent handler below.
                GalvomexIO.err.println(ex);
            }
        } else if ("Clear".equals(e.getActionCommand())
                   || "VK_C".equals(e.getActionCommand())) {
            ((Transform3Thread)mPainterThread).cleanUp();
        }
        // Every action, Step and Clear included, is forwarded to the parent. The parent's result
        // is ignored and true is always returned.
        super.doActionPerformed(e);
        return true;
    }
}
