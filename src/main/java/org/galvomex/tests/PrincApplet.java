/*
 * Applet that places a SliderPanel in its content pane and then runs a Galvomex parser over the
 * script text given in the GalvomexCode applet parameter. Parsing runs on its own thread started
 * from init, while start, stop and destroy only print a trace line.
 */
package org.galvomex.tests;

import java.io.StringReader;

import javax.swing.JApplet;

import org.galvomex.graphics.SliderPanel;
import org.galvomex.interpreter.Galvomex;
import org.galvomex.io.GalvomexIO;

public class PrincApplet extends JApplet {
    
    SliderPanel mPanel = null;
    
    public PrincApplet() {}
    
    public void init() {
        try {
            
            mPanel = new SliderPanel(this);
            
            getContentPane().add(mPanel);
            
            
            // If the GalvomexCode parameter is absent, getParameter returns null and the StringReader
            // constructor throws, which the outer catch reports.
            final Galvomex parser = new Galvomex(new StringReader(getParameter("GalvomexCode")));
            
            (new Thread() {
                public void run() {
                    try {
                        // Runs off the thread that called init, so init returns without waiting
                        // for the script; failures here go to GalvomexIO.err.
                        parser.Start();
                    } catch (Exception e) {
                        GalvomexIO.err.println(e);
                    }
                }
            }).start();
            
        } catch (Exception e) {
            GalvomexIO.err.println(e);
        }
    }
    
    public void start() {
        System.out.println("Start called...");
    }
    
    public void stop() {
        System.out.println("Stop called...");
    }
    
    public void destroy() {
        System.out.println("Destroy called...");
    }
}
