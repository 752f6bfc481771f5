/*
 * Each test opens a Session whose script defines maps and a plot window, drives the window's panel
 * with synthetic clicks and menu commands, and waits on pixel colours through the Plot3DTest
 * helpers. Results are then read from the plug-in bean or the algorithm thread behind the panel.
 * MAPS supplies two planar maps shared by most tests, and start prepares the mouse, debug mode and
 * execution mode once before any test runs.
 */
package org.galvomex.graphics;

import static org.galvomex.graphics.Plot3DTest.awaitChange;
import static org.galvomex.graphics.Plot3DTest.awaitPixel;
import static org.galvomex.graphics.Plot3DTest.lastWindow;
import static org.galvomex.graphics.Plot3DTest.menu;
import static org.galvomex.graphics.Plot3DTest.menuWithFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.galvomex.Session;
import org.galvomex.function.ComplexFunction;
import org.galvomex.function.Transform;
import org.galvomex.graphics.utils.ColorMap;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.algorithm.IterFractThread;
import org.galvomex.plugin.beans.FunctionPlotPlugIn;
import org.galvomex.plugin.beans.IterFractPlugIn;
import org.galvomex.plugin.beans.Transform3PlugIn;
import org.galvomex.utils.ExecutionMode;
import org.galvomex.utils.functions.debug;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Iterated transforms and the spectrogram, driven as the program drives them; needs a display.
 */
public class TransformTest {
	/**
	 * Two maps: a1/b1 halve both coordinates, and a2/b2 halve them and add 0.3 to x. The trailing
	 * semicolon lets each test append its own plot statement.
	 */
	static final String MAPS = "a1(x,y)=0.5*x; b1(x,y)=0.5*y; a2(x,y)=0.5*x+0.3; b2(x,y)=0.5*y;";

	@BeforeClass
	public static void start() {
		Mouse.setUp();
		debug.setDebugMode(false);
		ExecutionMode.init();
	}

	/**
	 * Sends one MOUSE_CLICKED at panel pixel (x, y), holding Shift when shift is true.
	 */
	static void click(GraphicsPanel panel, int x, int y, boolean shift) {
		Mouse.send(panel, MouseEvent.MOUSE_CLICKED, shift ? InputEvent.SHIFT_DOWN_MASK : 0, x, y);
	}

	@Test
	public void transformStepsAPolylineDrawnWithClicks() throws Exception {
		GraphicsPanel panel = lastWindow(new Session(MAPS + "transform(a1,b1,a2,b2);"));

		// the segment from (-1, 1) to (-1, 0); each map halves it towards its first point, the
		// second moves it by 0.3 too
		click(panel, 100, 100, false);
		click(panel, 100, 200, true);
		// Waits until the drawn segment has reached (100, 180). The white check at (130, 125) that
		// follows shows that the later blue there comes from Step, not from the drawing.
		awaitPixel(panel, 100, 180, Color.BLUE);
		assertEquals((int) Color.WHITE.getRGB(), GraphicsTest.shot(panel).getRGB(130, 125));

		menu(panel, "Step");
		awaitPixel(panel, 130, 125, Color.BLUE);
		// (130, 180) must stay white after the step.
		assertEquals((int) Color.WHITE.getRGB(), GraphicsTest.shot(panel).getRGB(130, 180));
	}

	/** Clear drops the stepped copies too: a Step after it has nothing to step. */
	@Test
	public void stepAfterClearStepsNothing() throws Exception {
		GraphicsPanel panel = lastWindow(new Session(MAPS + "transform(a1,b1,a2,b2);"));
		click(panel, 100, 100, false);
		click(panel, 100, 200, true);
		awaitPixel(panel, 100, 180, Color.BLUE);
		menu(panel, "Step");

		// Collects anything the interpreter prints on GalvomexIO.err during Clear and the second
		// Step. The PrintStream flushes on each write.
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = GalvomexIO.err;
		GalvomexIO.err = new PrintStream(errors, true);
		try {
			menu(panel, "Clear");
			menu(panel, "Step");
		} finally {
			GalvomexIO.err = err;
		}
		// An empty buffer means the Step after Clear reported no error.
		assertEquals("", errors.toString());
	}

	/** With Iterate ticked the pass never ends, and the window repaints while it steps. */
	@Test
	public void iterateShowsTheGenerationsWhileItSteps() throws Exception {
		// A 300 ms delay per generation lets the 1.5 s sleep below span several generations.
		Session session = new Session(MAPS + "w=transform(a1,b1,a2,b2); plotOption(w,\"delay_ms\",300);");
		GraphicsPanel panel = GraphicsStore.getAt(GraphicsTest.window(session, 4));
		click(panel, 100, 100, false);
		click(panel, 100, 200, true);
		awaitPixel(panel, 100, 180, Color.BLUE);

		AtomicInteger repaints = new AtomicInteger();
		RepaintManager manager = RepaintManager.currentManager(panel);
		// Replaces the RepaintManager so every dirty region added for this panel is counted;
		// regions of other components add 0. Calling super keeps real painting going.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				repaints.addAndGet(c == panel ? 1 : 0);
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		try {
			menu(panel, "Iterate");
			Thread.sleep(1500);
		} finally {
			// Puts the original manager back first; the second Iterate then unticks the option so
			// the endless pass stops.
			RepaintManager.setCurrentManager(manager);
			menu(panel, "Iterate");
		}
		// Two or more repaints show the panel was redrawn during iteration, not only when it
		// ended.
		assertTrue(repaints.get() >= 2);
	}

	@Test
	public void transform3StepsTheCubeAndNamesAMissingModel() throws Exception {
		String maps = "tx(x,y,z)=0.5*x; ty(x,y,z)=0.5*y; tz(x,y,z)=0.5*z;";
		// Both maps halve x, y and z; the second also offsets x by 1. "cube" names the model to
		// load.
		GraphicsPanel panel = lastWindow(new Session(maps + "transform3(tx,0,ty,0,tz,0, tx,1,ty,0,tz,0, \"cube\");"));
		Transform3PlugIn bean = (Transform3PlugIn) panel.getPlugIn();
		// Passing null waits for the first rendered image, which is kept to detect the redraw
		// after Step.
		java.awt.image.BufferedImage cube = awaitChange(panel, null);

		menu(panel, "Step");
		// the cube and its two half copies, the second moved by 1 along x
		assertEquals(3, bean.mModel.mVertices.size());
		// Vertex 6 of the second copy: a cube x of 1 halved to 0.5, plus the offset 1, gives 1.5.
		assertEquals(1.5, bean.mModel.mVertices.get(2)[6].x, 1e-12);
		awaitChange(panel, cube);
		menu(panel, "Step");
		// 7 = 1 + 2 + 4: each Step keeps earlier generations and applies both maps to the newest
		// one.
		assertEquals(7, bean.mModel.mVertices.size());
		menu(panel, "Clear");
		assertEquals(1, bean.mModel.mVertices.size());

		// A name with no model prints this error into the session's err and leaves the bean's
		// mModel null.
		Session missing = new Session("transform3(tx,0,ty,0,tz,0, \"nocube\");");
		assertEquals("No model named nocube was found.\n", missing.err);
		Transform3PlugIn empty = (Transform3PlugIn) lastWindow(missing).getPlugIn();
		assertNull(empty.mModel);
	}

	@Test
	public void iterFractStepsAnObjectAndSavesIt() throws Exception {
		GraphicsPanel panel = lastWindow(new Session(MAPS + "iterFract(a1,0,b1,0, a2,0.5,b2,0);"));
		IterFractPlugIn bean = (IterFractPlugIn) panel.getPlugIn();
		// Generation n is painted in colors[n], so the original object is colors[0] and the first
		// step is colors[1].
		Color[] colors = new ColorMap().mMapColors;

		// shift-clicks start and end the object
		click(panel, 100, 100, true);
		click(panel, 100, 200, true);
		awaitPixel(panel, 100, 180, colors[0]);

		// the second copy moves by 0.3 and its offset 0.5
		menu(panel, "Step");
		awaitPixel(panel, 180, 125, colors[1]);
		awaitPixel(panel, 100, 125, colors[1]);

		// Saves to a fresh temporary directory and loads into a second window that has only one
		// map. This shows the file holds the initial object, not the stepped copies.
		File file = new File(Files.createTempDirectory("models").toFile(), "segment");
		menuWithFile(panel, "Save as 2D...", file);
		GraphicsPanel other = lastWindow(new Session("iterFract(a1,0,b1,0);"));
		menuWithFile(other, "Load file...", file);
		DoublePoint[] loaded = ((IterFractPlugIn) other.getPlugIn()).initialObject;
		// The saved object is the two clicked points, compared exactly (delta 0).
		assertEquals(2, loaded.length);
		assertEquals(bean.initialObject[1].x, loaded[1].x, 0);
		assertEquals(bean.initialObject[1].y, loaded[1].y, 0);
		awaitPixel(other, 100, 180, colors[0]);
	}

	/** Copies smaller than a pixel end the steps: 100 pixels halved 7 times is below one. */
	@Test
	public void iterFractStopsAtTheScreensResolution() throws Exception {
		GraphicsPanel panel = lastWindow(new Session(MAPS + "iterFract(a1,0,b1,0, a2,0.5,b2,0);"));
		// Calls step() directly on the algorithm thread instead of going through the menu, so the
		// count is exact.
		IterFractThread thread = (IterFractThread) panel.getAlgorithm();
		click(panel, 100, 100, true);
		click(panel, 100, 200, true);
		awaitPixel(panel, 100, 180, Color.BLACK);

		// Seven calls succeed and the eighth throws before steps++ runs, so steps counts only
		// completed steps. 100 pixels halved 6 times is still 1.56 pixels.
		int steps = 0;
		try {
			while (steps < 20) {
				thread.step();
				steps++;
			}
		} catch (IterFractThread.MaxResolutionReachedException e) {
			assertEquals(7, steps);
		}
		// Also checked outside the catch: if no exception came, the loop ends at 20 and this
		// fails.
		assertEquals(7, steps);
	}

	/** An offset given as a variable follows the variable. */
	@Test
	public void transformOffsetsFollowTheirVariables() throws Exception {
		// The offset of the second map is given as the variable shift instead of a number.
		GraphicsPanel panel = lastWindow(new Session(MAPS + "shift=0.5; iterFract(a1,0,b1,0, a2,shift,b2,0);"));
		Transform second = (Transform) ((IterFractThread) panel.getAlgorithm()).getTransforms().get(1);
		assertEquals(0.5, second.mXOff, 0);

		// The assignment runs in another Session, yet the existing Transform reads 0.8. The offset
		// is therefore bound to the variable, not copied when iterFract ran.
		new Session("shift=0.8;");
		assertEquals(0.8, second.mXOff, 0);
	}

	@Test
	public void spectrumShowsTheToneAndItsFrame() throws Exception {
		// A 1000 Hz sine sampled 8000 times at 1/8000 s, analysed in frames of 256 samples.
		GraphicsPanel panel = lastWindow(new Session("tone(x)=sin(2*Pi*1000*x); w(x)=sampleN(tone,0,1/8000,8000); spectrum(w,256);"));
		Color[] colors = new ColorMap().mMapColors;

		// 256 high for 128 bins of 31.25 Hz, magnified 2: 1000 Hz is bin 32, 64 pixels above the bottom
		assertEquals(300, panel.getWidth());
		assertEquals(256, panel.getHeight());
		// Row 256 - 64 = 192 at the peak bin must reach the map's last colour; row 100, far from
		// any tone, keeps the first colour.
		awaitPixel(panel, 10, 256 - 64, colors[colors.length - 1]);
		awaitPixel(panel, 10, 100, colors[0]);

		// A left press on the spectrogram must open exactly one new window.
		int windows = GraphicsStore.getKeys().length;
		Mouse.send(panel, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 10, 100);
		Object[] keys = GraphicsStore.getKeys();
		assertEquals(windows + 1, keys.length);
		// The newest key is taken as the new window's, which assumes GraphicsStore lists keys in
		// opening order.
		GraphicsPanel fft = GraphicsStore.getAt((Integer) keys[keys.length - 1]);
		assertTrue(fft.getPlugIn() instanceof FunctionPlotPlugIn);
		assertEquals("__spectrum_registered_fft",
				((ComplexFunction) ((FunctionPlot) fft.getAlgorithm()).getFunctions().get(0)).getName());

		// the frame clicked on: its magnitude peaks at 1000 Hz
		String[] frame = Session.run("real(__spectrum_registered_fft(1000)); real(__spectrum_registered_fft(500));");
		assertTrue(Double.parseDouble(frame[0]) > 10 * Math.abs(Double.parseDouble(frame[1])));
	}
}
