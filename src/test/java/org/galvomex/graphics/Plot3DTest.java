package org.galvomex.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import org.galvomex.Session;
import org.galvomex.graphics.utils.DoublePoint3D;
import org.galvomex.graphics.utils.Model3D;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.PaintAlgorithmThread;
import org.galvomex.plugin.beans.Plot3DPlugIn;
import org.galvomex.plugin.beans.Plot3FPlugIn;
import org.galvomex.utils.ExecutionMode;
import org.galvomex.utils.functions.debug;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Curves, surfaces and 3D models, driven as the program drives them; needs a display.
 */
public class Plot3DTest {

	@BeforeClass
	public static void start() {
		Mouse.setUp();
		debug.setDebugMode(false);
		// as the program's start does: the models folder lies beside the class root
		ExecutionMode.init();
	}

	/** The window the last line of the session names. */
	static GraphicsPanel lastWindow(Session session) throws GraphicsStoreException {
		String[] lines = session.lines();
		return GraphicsStore.getAt((int) Double.parseDouble(lines[lines.length - 1]));
	}

	/** Waits until the pixel at x, y (give or take a row) has that colour. */
	static void awaitPixel(GraphicsPanel panel, int x, int y, Color color) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			BufferedImage image = GraphicsTest.shot(panel);
			for (int row = y - 1; row <= y + 1; row++) {
				if ((image.getRGB(x, row) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF)) {
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + color + " at " + x + ", " + y);
	}

	/**
	 * Waits until the window shows an image of its painting thread, something else than the given
	 * image, and returns it.
	 */
	static BufferedImage awaitChange(GraphicsPanel panel, BufferedImage before) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			BufferedImage image = GraphicsTest.shot(panel);
			if (panel.mImage != null && drawn(image) > 100 && (before == null || differs(image, before))) {
				return image;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the window did not change");
	}

	static int drawn(BufferedImage image) {
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				count += ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) ? 1 : 0;
			}
		}
		return count;
	}

	static boolean differs(BufferedImage a, BufferedImage b) {
		for (int x = 0; x < a.getWidth(); x++) {
			for (int y = 0; y < a.getHeight(); y++) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Chooses the window's popup menu item of that text. */
	static void menu(GraphicsPanel panel, String text) throws Exception {
		item(panel, text).doClick();
	}

	static JMenuItem item(GraphicsPanel panel, String text) {
		for (Component c : panel.mPopupMenu.getComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Chooses the menu item, which opens a file chooser, and chooses the file in it as its user
	 * does.
	 */
	static void menuWithFile(GraphicsPanel panel, String text, File file) throws Exception {
		JMenuItem item = item(panel, text);
		EventQueue.invokeLater(item::doClick);

		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w.isShowing() ? find(w) : null;
				if (chooser != null) {
					EventQueue.invokeAndWait(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
					// the menu action has run once the event queue is through
					EventQueue.invokeAndWait(() -> {
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no file chooser opened");
	}

	static JFileChooser find(Container c) {
		if (c instanceof JFileChooser) {
			return (JFileChooser) c;
		}
		for (Component child : c.getComponents()) {
			JFileChooser found = (child instanceof Container) ? find((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void press(GraphicsPanel panel, int id, int x, int y) {
		Mouse.send(panel, id, InputEvent.BUTTON1_DOWN_MASK, x, y);
	}

	@Test
	public void plot2DrawsACircle() throws Exception {
		GraphicsPanel panel = lastWindow(new Session("cx(t)=cos(t); cy(t)=sin(t); plot2(cx,cy,0,2*Pi);"));

		// at 45, 135 and 225 degrees, in the plane from -2..2 by 1.5..-1.5 on 400 by 300
		awaitPixel(panel, 270, 79, Color.BLUE);
		awaitPixel(panel, 129, 79, Color.BLUE);
		awaitPixel(panel, 129, 220, Color.BLUE);
	}

	@Test
	public void plot3DrawsAHelixThatTurnsWhenDragged() throws Exception {
		GraphicsPanel panel = lastWindow(new Session("x3(t)=cos(t); y3(t)=sin(t); z3(t)=t/10; plot3(x3,y3,z3,0,20);"));
		Plot3DPlugIn bean = (Plot3DPlugIn) panel.getPlugIn();
		BufferedImage before = awaitChange(panel, null);

		// a step of t of a tenth of a pixel's plane extent: 20 / 0.001 vertices on one chain
		assertEquals(20000, bean.mModel.mVertices.get(0).length);
		assertEquals(19999, bean.mModel.mEdges.length);
		assertEquals(1.0, bean.mModel.mVertices.get(0)[0].x, 1e-12);
		assertEquals(2.0, bean.mModel.mMaxZ, 1e-3);

		// a drag over a quarter of the width turns by a quarter turn
		double angle = bean.xyAngleInRad;
		press(panel, MouseEvent.MOUSE_PRESSED, 100, 150);
		press(panel, MouseEvent.MOUSE_DRAGGED, 200, 150);
		assertEquals(angle + Math.PI / 2, bean.xyAngleInRad, 1e-12);
		awaitChange(panel, before);
	}

	@Test
	public void plot3fDrawsTheMesh() throws Exception {
		GraphicsPanel panel = lastWindow(new Session("z2(x,y)=sin(x)*cos(y); plot3f(z2);"));
		Plot3FPlugIn bean = (Plot3FPlugIn) panel.getPlugIn();
		awaitChange(panel, null);

		// -1..1 in steps of 50 / (400 + 300): 28 by 28 vertices, each joined to the right and below
		assertEquals(28 * 28, bean.mModel.mVertices.get(0).length);
		assertEquals(2 * 27 * 28, bean.mModel.mEdges.length);
		DoublePoint3D v = bean.mModel.mVertices.get(0)[28 * 3 + 5];
		assertEquals(Math.sin(v.x) * Math.cos(v.y), v.z, 1e-12);
	}

	/**
	 * A model built while the painter is interrupted, as a new request leaves it, stops early and
	 * keeps the model drawn.
	 */
	@Test
	public void anInterruptedBuildKeepsTheModel() throws Exception {
		for (String plot : new String[] { "zi(x,y)=x*y; plot3f(zi);", "xi(t)=t; plot3(xi,xi,xi,0,1);" }) {
			GraphicsPanel panel = lastWindow(new Session(plot));
			Plot3DPlugIn bean = (Plot3DPlugIn) panel.getPlugIn();
			awaitChange(panel, null);
			Model3D model = bean.mModel;
			PaintAlgorithmThread painter = panel.getAlgorithm();
			// holding the painter's lock keeps it from taking the interrupt back
			synchronized (painter) {
				painter.interrupt();
				panel.repaintAfterPlugInChange();
			}
			assertSame(plot, model, bean.mModel);
		}
	}

	@Test
	public void plot3dSavesAndLoadsModels() throws Exception {
		File folder = Files.createTempDirectory("models").toFile();
		File cube = new File(folder, "cube");
		File saved = new File(folder, "saved");
		((Model3D) ModelFactory.getModel("cube")).saveToStream(new java.io.FileOutputStream(cube));

		GraphicsPanel panel = lastWindow(new Session("plot3d();"));
		Plot3DPlugIn bean = (Plot3DPlugIn) panel.getPlugIn();
		assertNull(bean.mModel);
		menuWithFile(panel, "Load file...", cube);
		awaitChange(panel, null);
		menuWithFile(panel, "Save as 3D...", saved);

		GraphicsPanel other = lastWindow(new Session("plot3d();"));
		menuWithFile(other, "Load file...", saved);
		Model3D loaded = ((Plot3DPlugIn) other.getPlugIn()).mModel;
		assertEquals(1, loaded.mVertices.size());
		assertEquals(8, loaded.mVertices.get(0).length);
		assertEquals(12, loaded.mEdges.length);
		for (int i = 0; i < 8; i++) {
			DoublePoint3D a = bean.mModel.mVertices.get(0)[i], b = loaded.mVertices.get(0)[i];
			assertArrayEquals(new double[] { a.x, a.y, a.z }, new double[] { b.x, b.y, b.z }, 0);
		}
		assertEquals(bean.mModel.mEdges[11].second_vertex, loaded.mEdges[11].second_vertex);
		assertNotEquals(0, drawn(awaitChange(other, null)));
	}

	/** Several copies come back as several copies; a file that is no model is refused. */
	@Test
	public void model3DTextRoundTrip() throws Exception {
		Model3D model = (Model3D) ModelFactory.getModel("cube");
		model.mVertices.add(new DoublePoint3D[] { new DoublePoint3D(0, 0, 0), new DoublePoint3D(-2, 0.5, 3),
				new DoublePoint3D(1, 1, 1), new DoublePoint3D(1, 1, 1), new DoublePoint3D(1, 1, 1),
				new DoublePoint3D(1, 1, 1), new DoublePoint3D(1, 1, 1), new DoublePoint3D(1, 1, 1) });
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		model.saveToStream(bytes);

		Model3D read = Model3D.readFromStream(new java.io.ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(2, read.mVertices.size());
		assertEquals(-2, read.mVertices.get(1)[1].x, 0);
		assertEquals(3, read.mMaxZ, 0);
		assertEquals(2, read.mTransformedVertices.size());

		try {
			Model3D.readFromStream(new java.io.ByteArrayInputStream("v 1 2\n".getBytes()));
			fail("a vertex of two coordinates was read");
		} catch (IOException e) {
			assertEquals("not a 3D model, line 1: v 1 2", e.getMessage());
		}
	}

	/**
	 * A model is looked up in the models folder first, then among the shipped ones; a 2D model
	 * passes IterFractPlugIn's check before it is decoded.
	 */
	@Test
	public void modelFactoryFindsModelsByName() throws Exception {
		assertEquals(8, ((Model3D) ModelFactory.getModel("cube")).mVertices.get(0).length);
		DoublePoint[] triangle = (DoublePoint[]) ModelFactory.getModel("triangle");
		assertEquals(triangle[0].x, triangle[triangle.length - 1].x, 0);

		try {
			ModelFactory.getModel("nosuchmodel");
			fail("an unknown model was found");
		} catch (FileNotFoundException e) {
			assertEquals("nosuchmodel", e.getMessage());
		}

		File folder = new File(ExecutionMode.getGalvomexPath() + ModelFactory.MODELS_FOLDER);
		folder.mkdirs();
		File own = new File(folder, "cube");
		File foreign = new File(folder, "foreign");
		try {
			Files.write(own.toPath(), "v 5 6 7\n".getBytes());
			assertEquals(5, ((Model3D) ModelFactory.getModel("cube")).mMaxX, 0);

			Files.write(foreign.toPath(), ("<java><object class=\"java.lang.ProcessBuilder\"><string>ls</string>"
					+ "<void method=\"start\"/></object></java>").getBytes());
			ModelFactory.getModel("foreign");
			fail("a foreign class was decoded");
		} catch (IOException e) {
			assertEquals("unsupported class in model file: java.lang.ProcessBuilder", e.getMessage());
		} finally {
			own.delete();
			foreign.delete();
		}
	}
}
