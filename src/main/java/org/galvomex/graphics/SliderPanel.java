package org.galvomex.graphics;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import org.galvomex.plugin.PaintAlgorithmThread;

/**
 * Hosts the drawing panel of one window, a frame's or an applet's, above a bar that shows how far
 * the painting pass has come; while the pass runs, its timer also shows the image drawn so far.
 */
public class SliderPanel extends JPanel {
	protected Container mOwner;
	protected GraphicsPanel mGraphicsPanel;
	protected JProgressBar mProgress = new JProgressBar(0, 100);
	protected Timer mProgressTimer;

	public SliderPanel(Container owner) {
		super(new BorderLayout());
		mOwner = owner;
		mGraphicsPanel = new GraphicsPanel(this);
		add(mGraphicsPanel, BorderLayout.CENTER);
		// the bar takes the width of the drawing area, however small
		mProgress.setPreferredSize(new java.awt.Dimension(1, mProgress.getPreferredSize().height));
		add(mProgress, BorderLayout.SOUTH);

		mProgressTimer = new Timer(250, e -> {
			PaintAlgorithmThread algorithm = mGraphicsPanel.getAlgorithm();
			mProgress.setValue(algorithm == null ? 0 : algorithm.getProgress());
			// the panel shows the pass while it draws
			if (algorithm != null) {
				algorithm.showPassSoFar();
			}
		});
	}

	/** The bar follows the pass while the window is shown. */
	@Override
	public void addNotify() {
		super.addNotify();
		mProgressTimer.start();
	}

	@Override
	public void removeNotify() {
		mProgressTimer.stop();
		super.removeNotify();
	}

	/** @return the frame or applet this panel lies in */
	public Container getOwner() {
		return mOwner;
	}

	public GraphicsPanel getGraphicsPanel() {
		return mGraphicsPanel;
	}
}
