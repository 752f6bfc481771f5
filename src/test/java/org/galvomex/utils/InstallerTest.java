/*
 * The tests run the built installer jars from target/ in child JVMs that install into temporary
 * folders. They then check the files and launcher scripts written and run the installed program
 * with statements given through -in. install waits for the last file an installer writes, then
 * ends the process instead of awaiting its exit. The last test works in-process, checking that a
 * press on the chart window records a grid point and paints its line.
 */
package org.galvomex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.galvomex.Session;
import org.galvomex.graphics.GraphicsPanel;
import org.galvomex.graphics.GraphicsStore;
import org.galvomex.graphics.Mouse;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer jars, run as a user runs them once the build has made them; needs a display.
 */
public class InstallerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The java binary of the running JVM, so child processes use the same runtime.
	 */
	static final String JAVA = System.getProperty("java.home") + "/bin/java";

	@BeforeClass
	public static void start() {
		Mouse.setUp();
	}

	/** Runs an installer jar into dir and waits until the file it writes last is there. */
	static void install(String installer, File dir, File home, String lastFile) throws Exception {
		// The log sits in home. user.home points there too, so per-user files the installer writes
		// stay inside the temporary folder.
		File log = File.createTempFile("installer", ".log", home);
		Process process = new ProcessBuilder(JAVA, "-Duser.home=" + home, "-jar", "target/" + installer,
				dir.getPath()).redirectErrorStream(true).redirectOutput(log).start();
		File last = new File(dir, "GalvoMex/" + lastFile);
		// Polls up to 30 s for the last file, then allows 500 ms more for writing to finish before
		// the process is ended. The log is shown if the file never came.
		for (int i = 0; i < 300 && !last.exists(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		process.destroy();
		assertTrue(last + " is missing: " + Files.readString(log.toPath()), last.exists());
	}

	/** Runs the installed program as its launchers do, with the statements as -in. */
	static String runInstalled(File dir, String jar, String statements) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(JAVA);
		// JAVA_OPTIONS is split on single spaces, so each option becomes its own argument, as in
		// the launcher line.
		command.addAll(Arrays.asList(InstallUtils.JAVA_OPTIONS.split(" ")));
		command.addAll(Arrays.asList("-cp", new File(dir, "GalvoMex/bin/" + jar).getPath(),
				"org.galvomex.interpreter.Galvomex", "-in", statements));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// The statements end with exit;, so the process ends; 60 s without ending fails the test.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return new String(process.getInputStream().readAllBytes());
	}

	@Test
	public void binaryInstallersMakeARunnableProgram() throws Exception {
		for (String[] installer : new String[][] { { "install_galvomex_all.jar", "galvomex_all.jar" },
				{ "install_galvomex_core.jar", "galvomex_core.jar" } }) {
			// A directory name with a space checks that the launchers quote their paths.
			File dir = folder.newFolder("with space " + installer[1]);
			install(installer[0], dir, folder.getRoot(), "README.md");

			File galvomex = new File(dir, "GalvoMex");
			for (String name : new String[] { "bin/" + installer[1], "saved_images", "saved_midi", "galvomex_models",
					"preload.frd", "galvomex.bat" }) {
				assertTrue(name, new File(galvomex, name).exists());
			}
			String launcher = Files.readString(new File(galvomex, "galvomex.sh").toPath());
			// The launcher must start with the options and an absolute, quoted class path to the
			// installed jar.
			assertTrue(launcher, launcher.startsWith("java " + InstallUtils.JAVA_OPTIONS + " -cp \""
					+ new File(galvomex, "bin/" + installer[1]).getAbsolutePath() + "\" org.galvomex.interpreter.Galvomex"));
			assertTrue(launcher, launcher.contains(" -load \"" + new File(galvomex, "preload.frd").getAbsolutePath() + "\" "));

			// the installed program runs, its complex functions included
			String out = runInstalled(dir, installer[1], "sin(1+i); printClassPath; printPlugins; exit;");
			assertTrue(out, out.contains("(1.2984575814159773+0.6349639147847361i)\n"));
			assertTrue(out, out.contains(new File(galvomex, "bin").toURI() + "\n"));
			assertTrue(out, out.contains(new File(galvomex, "bin/" + installer[1]).toURI() + "\n"));
			assertTrue(out, out.contains("org/galvomex/plugin/beans/FunctionPlotPlugIn.class\n"));
		}
	}

	@Test
	public void aFileThatCannotBeWrittenStopsTheInstallation() throws Exception {
		File dir = folder.newFolder();
		// A directory named preload.frd makes writing that file fail.
		new File(dir, "GalvoMex/preload.frd").mkdirs();
		File log = File.createTempFile("installer", ".log", folder.getRoot());
		Process process = new ProcessBuilder(JAVA, "-jar", "target/install_galvomex_all.jar", dir.getPath())
				.redirectErrorStream(true).redirectOutput(log).start();
		// Waits for the write error in the log, then 2 s more, so any later files would have had
		// time to appear.
		for (int i = 0; i < 300 && !Files.readString(log.toPath()).contains("preload.frd (Is a directory)"); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(2000);
		process.destroy();
		// the window shows the error in place of success, and installs nothing after it
		assertFalse(new File(dir, "GalvoMex/README.md").exists());
	}

	@Test
	public void sourceInstallerUnpacksTheSources() throws Exception {
		File dir = folder.newFolder();
		install("install_galvomex_src.jar", dir, folder.getRoot(), "README.md");
		assertTrue(new File(dir, "GalvoMex/development/pom.xml").exists());
		assertTrue(new File(dir, "GalvoMex/development/src/main/jjtree/org/galvomex/interpreter/Galvomex.jjt")
				.exists());
	}

	@Test
	public void predictionMarketsPlugInInstallsBesideTheProgram() throws Exception {
		File dir = folder.newFolder();
		File home = folder.newFolder();
		install("install_galvomex_all.jar", dir, home, "README.md");
		// The jar is deleted before the plug-in installer runs; finding it again afterwards shows
		// that installer writes it too.
		new File(dir, "GalvoMex/bin/galvomex_all.jar").delete();
		install("install_plugin_galvomex_pred_mkt.jar", dir, home, "pm_chart.bat");

		// The plug-in's own folder goes under user.home, here the test's home.
		assertTrue(new File(home, "PredictionMarkets").isDirectory());
		assertTrue(new File(dir, "GalvoMex/bin/galvomex_all.jar").exists());
		for (String launcher : new String[] { "pred_mkt.sh", "pred_mkt.bat", "pm_chart.sh", "pm_chart.bat" }) {
			String text = Files.readString(new File(dir, "GalvoMex/" + launcher).toPath());
			assertTrue(text, text.contains("galvomex_all.jar\" org.galvomex.interpreter.Galvomex -in "));
		}
	}

	@Test
	public void chartDrawsGridLinesWhereClicked() throws Exception {
		Session session = new Session("pmChart;");
		// The session's first output line is the new window's number, printed as a double.
		GraphicsPanel panel = GraphicsStore.getAt((int) Double.parseDouble(session.lines()[0]));
		// A left press at pixel (100, 50) records a grid cross point at x = -1.
		Mouse.send(panel, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 100, 50);
		assertEquals(-1.0, panel.getPlugIn().mGridCrossPoints.get(0).x, 1e-9);

		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 300,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		// Paints into an offscreen image, up to 100 times 50 ms apart, until (100, 200) shows the
		// grid colour: the line through the pressed point spans the height.
		for (int i = 0; i < 100 && image.getRGB(100, 200) != panel.getPlugIn().gridColor.getRGB(); i++) {
			Thread.sleep(50);
			panel.paint(image.getGraphics());
		}
		assertEquals(panel.getPlugIn().gridColor.getRGB(), image.getRGB(100, 200));
	}
}
