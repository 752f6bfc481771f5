package org.galvomex.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import org.galvomex.plugin.BehaviorBean;
import org.galvomex.plugin.PaintAlgorithmThread;
import org.galvomex.plugin.PlugInException;

/**
 * The drawing area of one window. It shows the image of its plug-in's painting thread, hands mouse
 * and key events to the plug-in, opens the plug-in's popup menu on a right click, and repaints
 * when a function it shows changes.
 */
public class GraphicsPanel extends JPanel implements GraphicsUser, ChangeListener {
	protected SliderPanel mOwner;
	protected BehaviorBean mPlugIn = null;
	protected JPopupMenu mPopupMenu = null;
	protected Image mImage = null;

	public GraphicsPanel(SliderPanel owner) {
		mOwner = owner;
		setPreferredSize(new Dimension(400, 300));
		setFocusable(true);
		// tooltips come from the plug-in
		setToolTipText("");

		MouseInputAdapter mouse = new MouseInputAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				if (!showPopup(e) && mPlugIn != null && mPlugIn.doMousePressed(e)) {
					recalculateAndRepaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (mPlugIn != null && mPlugIn.doMouseClicked(e)) {
					recalculateAndRepaint();
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (mPlugIn != null && mPlugIn.doMouseDragged(e)) {
					recalculateAndRepaint();
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				if (mPlugIn != null && mPlugIn.doMouseMoved(e)) {
					recalculateAndRepaint();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);

		// a key reaches the plug-in as the action command "VK_" and the key, e.g. "VK_S"
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (mPlugIn != null) {
					mPlugIn.actionPerformed(new ActionEvent(GraphicsPanel.this, ActionEvent.ACTION_PERFORMED,
							"VK_" + KeyEvent.getKeyText(e.getKeyCode())));
				}
			}
		});

		// the plug-in's frame size follows the size of the drawing area
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (mPlugIn != null && getWidth() > 0 && getHeight() > 0 && !getSize().equals(mPlugIn.frameSize)) {
					mPlugIn.frameSize = getSize();
					recalculateAndRepaint();
				}
			}
		});
	}

	protected boolean showPopup(MouseEvent e) {
		if (e.isPopupTrigger() && mPopupMenu != null) {
			mPopupMenu.show(this, e.getX(), e.getY());
			return true;
		}
		return false;
	}

	/**
	 * Installs a plug-in: it gets this panel and makes its painting thread, and completes the popup
	 * menu.
	 */
	public void setPlugIn(BehaviorBean plugIn) throws PlugInException {
		plugIn.setGraphicsPanel(this);
		mPlugIn = plugIn;
		mPopupMenu = new JPopupMenu();
		plugIn.completePopupMenu(mPopupMenu);
		setPreferredSize(plugIn.frameSize);
	}

	public BehaviorBean getPlugIn() {
		return mPlugIn;
	}

	public PaintAlgorithmThread getAlgorithm() {
		return (mPlugIn == null) ? null : mPlugIn.getAlgorithm();
	}

	public SliderPanel getOwner() {
		return mOwner;
	}

	public Dimension getImageSize() {
		if (getWidth() > 0 && getHeight() > 0) {
			return getSize();
		}
		return new Dimension((mPlugIn == null) ? getPreferredSize() : mPlugIn.frameSize);
	}

	public void recalculateAndRepaint() {
		PaintAlgorithmThread algorithm = getAlgorithm();

		if (algorithm != null) {
			algorithm.goToWork();
		} else {
			repaint();
		}
	}

	/**
	 * The plug-in's settings or the functions it shows changed: the algorithm rebuilds what it
	 * holds of them, then paints anew.
	 */
	public void repaintAfterPlugInChange() {
		if (getAlgorithm() != null) {
			getAlgorithm().subjectChanged();
		}
		recalculateAndRepaint();
	}

	/** A function this window shows changed. */
	public void stateChanged(ChangeEvent e) {
		repaintAfterPlugInChange();
	}

	public void setOffscreenImage(int[] pixels) {
		Dimension size = getImageSize();

		if (pixels.length == size.width * size.height) {
			BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, size.width, size.height, pixels, 0, size.width);
			mImage = image;
		}
		repaint();
	}

	public void setOffscreenImage(Image image) {
		mImage = image;
		repaint();
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		return (mPlugIn == null) ? null : mPlugIn.getToolTipText(e);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (mImage != null) {
			g.drawImage(mImage, 0, 0, null);
		}
	}
}
