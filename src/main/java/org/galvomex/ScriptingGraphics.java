package org.galvomex;

import java.awt.Dimension;

import org.galvomex.graphics.GraphicsStore;
import org.galvomex.graphics.utils.functions.closeWindow;
import org.galvomex.interpreter.ParseException;
import org.galvomex.plugin.BehaviorBean;

/**
 * Galvomex scripting API: graphics functions
 */
public class ScriptingGraphics {
	/**
	 * Creates and shows a new drawing window
	 * 
	 * 
	 * @return index of the window in the global store map
	 */
	public static int new_w() throws ParseException {
		// The returned key is the handle every other *_w method takes.
		int key = GraphicsStore.create();
		// Shows the new window at screen position 100, 100.
		GraphicsStore.showAt(key, 100, 100);
		return key;
	}

	/**
	 * Returns all windows present in this galvomex instance 
	 * 
	 * 
	 * @return an object array of the window IDs
	 */
	public static Object [] query_w() {
		return GraphicsStore.getKeys();
	}
	
	/**
	 * Returns the current size of the drawing window
	 * 
	 * 
	 * @param window
	 *            the window ID as returned by the new_w command
	 * @return the size of the window
	 */
	public static java.awt.Dimension size_w(int window) throws ParseException {
		// Size is taken from the window's owner's owner, not from the drawing area itself.
		return GraphicsStore.getAt(window).getOwner().getOwner().getSize();
	}
	

	/**
	 * Sets size of the drawing window
	 * 
	 * 
	 * @param window
	 *            the window ID as returned by the new_w command
	 * @param x
	 *            the new width of the window
	 * @param y
	 *            the new height of the window
	 * @return The size before the resize
	 */
	public static java.awt.Dimension size_w(int window, int x, int y)
			throws ParseException {
		// Read before the resize so the caller gets the previous size.
		java.awt.Dimension result = GraphicsStore.getAt(window).getOwner()
				.getOwner().getSize();
		GraphicsStore.setSizeAt(window, x, y);
		return result;
	}

	/**
	 * Renders a graphics window's content
	 * 
	 * 
	 * @param window
	 *            the window ID as returned by the new_w command
	 */
	public static void paint_w(int window) throws ParseException {
		// Starts the window's drawing algorithm.
		GraphicsStore.getAt(window).getAlgorithm().goToWork();
	}

	/**
	 * Closes graphics windows
	 * 
	 * 
	 * @param args
	 *            the window IDs as returned by the new_w command
	 */
	public static int close_w(Object... args) throws Exception {
		// The real part of the result is truncated to an int.
		return (int) (new closeWindow().exec(args).re);
	}


	/**
	 * Retrieves the responsible BehaviorBean for the graphics window
	 * 
	 * 
	 * @param window
	 *            the window ID as returned by the new_w command
	 */
	public static BehaviorBean get_p(int window) throws ParseException {
		// Returns the BehaviorBean plug-in registered for this window.
		return GraphicsStore.getAt(window).getPlugIn();
	}
	
}
