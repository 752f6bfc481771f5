package org.galvomex.graphics;

import java.util.Map;
import java.util.TreeMap;

import org.galvomex.plugin.PlugInException;
import org.galvomex.plugin.beans.FunctionPlotPlugIn;

/**
 * The graphics windows by number, from 1 on.
 */
public class GraphicsStore {
	protected static final Map<Integer, GraphicsPanel> sPanels = new TreeMap<Integer, GraphicsPanel>();
	protected static int sNextKey = 1;

	/**
	 * Makes a window, not yet shown, whose plug-in is an empty function plot until another is
	 * installed.
	 * @return its number
	 */
	public static int create() throws GraphicsStoreException {
		int key;
		synchronized (sPanels) {
			key = sNextKey++;
		}

		PrincFrame frame = new PrincFrame(key);
		SliderPanel slider = new SliderPanel(frame);
		frame.getContentPane().add(slider);

		try {
			slider.getGraphicsPanel().setPlugIn(new FunctionPlotPlugIn());
		} catch (PlugInException e) {
			throw new GraphicsStoreException(e.getMessage());
		}

		synchronized (sPanels) {
			sPanels.put(key, slider.getGraphicsPanel());
		}
		return key;
	}

	public static void showAt(int key, int x, int y) throws GraphicsStoreException {
		PrincFrame frame = frameOf(getAt(key));
		onSwingThread(() -> {
			frame.pack();
			frame.setLocation(x, y);
			frame.setVisible(true);
		});
	}

	public static Object[] getKeys() {
		synchronized (sPanels) {
			return sPanels.keySet().toArray();
		}
	}

	/**
	 * @throws GraphicsStoreException when no window has that number
	 */
	public static GraphicsPanel getAt(int key) throws GraphicsStoreException {
		GraphicsPanel panel;
		synchronized (sPanels) {
			panel = sPanels.get(key);
		}
		if (panel == null) {
			throw new GraphicsStoreException("plot with this number doesn't exist.");
		}
		return panel;
	}

	/**
	 * Sizes the drawing area of a window; the frame is fitted around it. A shown drawing area that
	 * changes its size is painted anew, as when the window is resized with the mouse.
	 */
	public static void setSizeAt(int key, int width, int height) throws GraphicsStoreException {
		GraphicsPanel panel = getAt(key);
		onSwingThread(() -> {
			boolean resized = panel.isShowing() && (panel.getWidth() != width || panel.getHeight() != height);
			panel.getPlugIn().frameSize = new java.awt.Dimension(width, height);
			panel.setPreferredSize(panel.getPlugIn().frameSize);
			frameOf(panel).pack();
			if (resized) {
				panel.recalculateAndRepaint();
			}
		});
	}

	/**
	 * Runs a change of a window on the Swing thread, in turn with the window system's events, and
	 * waits for it.
	 */
	protected static void onSwingThread(Runnable change) throws GraphicsStoreException {
		if (java.awt.EventQueue.isDispatchThread()) {
			change.run();
			return;
		}
		try {
			java.awt.EventQueue.invokeAndWait(change);
		} catch (Exception e) {
			throw new GraphicsStoreException(String.valueOf(e.getCause()));
		}
	}

	public static GraphicsPanel remove(Integer key) {
		synchronized (sPanels) {
			return sPanels.remove(key);
		}
	}

	protected static PrincFrame frameOf(GraphicsPanel panel) {
		return (PrincFrame) panel.getOwner().getOwner();
	}
}
