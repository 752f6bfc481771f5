/*
 * Each test starts the GUI console, either through Galvomex.main as the launcher does or by
 * building GalvomexConsole or ScriptingConsole directly. It then feeds text to the input and polls
 * the output pane until an expected ending appears. The choose helper drives the File menu's
 * chooser and dismisses any message dialog that follows. Every wait is capped at 200 polls of 50
 * ms, and the assertions afterwards show whatever text had arrived.
 */
package org.galvomex.io.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.galvomex.ScriptingConsole;
import org.galvomex.interpreter.Galvomex;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GUI console, as the launcher starts it and as the Java API opens it (needs a display, e.g.
 * xvfb-run).
 */
public class ConsoleTest {

	/**
	 * A fresh folder per test, removed after it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Starts the program as the launcher does and gives the console it opened. */
	private static GalvomexConsole start(String... args) {
		Galvomex.main(args);
		GalvomexConsole console = null;
		// Of all frames, the last displayable JFrame whose first content component is a
		// GalvomexConsole wins. Frames disposed by earlier tests are skipped, and null comes back
		// if none match.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isDisplayable() && frame instanceof JFrame
					&& ((JFrame) frame).getContentPane().getComponent(0) instanceof GalvomexConsole) {
				console = (GalvomexConsole) ((JFrame) frame).getContentPane().getComponent(0);
			}
		}
		return console;
	}

	/** Runs text as Ctrl-R does and waits until the output pane ends with ending. */
	private static String[] run(GalvomexConsole console, String text, String ending) throws InterruptedException {
		// Sends the text as Ctrl-R does, then polls up to 10 s for the ending. The split lines are
		// returned even on timeout, so a failing assertion shows the pane.
		console.mInput.sendContent(text);
		String pane = "";
		for (int i = 0; i < 200 && !pane.endsWith(ending); i++) {
			Thread.sleep(50);
			pane = console.getInfoOutpStream().getTextArea().getText();
		}
		return pane.split("\n");
	}

	@Test
	public void typedStatementsShowWithTheirResultsAndErrors() throws Exception {
		GalvomexConsole console = start("-in", "galvomex", "-err", "galvomex", "-info", "galvomex");
		// Each statement waits for its result before the next is sent, so outputs cannot
		// interleave.
		run(console, "1+2;", "3.0\n");
		run(console, "f(x)=x^2; f(4);", "16.0\n");
		// The error line is awaited by its closing "...".
		run(console, "nosuch(3);", "...\n");
		String[] pane = run(console, "2*3;", "6.0\n");
		console.close();

		// The pane echoes each statement before its results; a definition is also echoed in its
		// parsed form.
		assertArrayEquals(new String[] { "1+2;", "3.0", "f(x)=x^2; f(4);", "f( x )=power( x, 2.0 );", "16.0",
				"nosuch(3);" }, Arrays.copyOf(pane, 6));
		assertTrue(pane[6], pane[6].contains("nosuch - function doesn't exist"));
		// The console keeps working after the error.
		assertArrayEquals(new String[] { "2*3;", "6.0" }, Arrays.copyOfRange(pane, 7, pane.length));
	}

	@Test
	public void loadedFileRunsFirstAndItsDefinitionsServeTheConsole() throws Exception {
		File script = folder.newFile("t.frd");
		FileWriter writer = new FileWriter(script);
		// A definition, a call that fails and an assignment, so both errors and definitions of the
		// loaded file can be checked.
		writer.write("sq(x)=x*x+1;\nbad(2);\nk=7;\n");
		writer.close();

		GalvomexConsole console = start("-load", script.getPath(), "-in", "galvomex", "-err", "galvomex", "-info",
				"galvomex");
		// k * sq(3) = 7 * (3*3 + 1) = 70.
		String[] pane = run(console, "k*sq(3);", "70.0\n");
		console.close();

		// Loaded statements are not echoed; only bad's error precedes the typed statement.
		assertTrue(pane[0], pane[0].contains("bad - function doesn't exist"));
		assertArrayEquals(new String[] { "k*sq(3);", "70.0" }, Arrays.copyOfRange(pane, 1, pane.length));
	}

	@Test
	public void scriptingConsoleWorksAndClosesWithoutEndingTheProgram() throws Exception {
		GalvomexConsole console = ScriptingConsole.console("1+2;");
		// The console opens with its argument in the input area, so that text is sent as it
		// stands.
		String[] pane = run(console, console.mInput.getTextArea().getText(), "3.0\n");
		assertArrayEquals(new String[] { "1+2;", "3.0" }, pane);

		// closing sends exit; and the session's end disposes the window, and this JVM goes on
		console.mFrame.dispatchEvent(new WindowEvent(console.mFrame, WindowEvent.WINDOW_CLOSING));
		for (int i = 0; i < 200 && console.mFrame.isDisplayable(); i++) {
			Thread.sleep(50);
		}
		assertFalse(console.mFrame.isDisplayable());
		assertEquals("exit;", console.mInput.getTextArea().getText());
	}

	/** Picks file in the chooser of File menu item number item and gives the error then shown, or null. */
	private static String choose(GalvomexConsole console, int item, File file) throws Exception {
		// invokeLater, because doClick opens a modal chooser and would block the calling thread
		// until it closes.
		EventQueue.invokeLater(() -> console.mFrame.getJMenuBar().getMenu(0).getItem(item).doClick());
		for (int i = 0; i < 200 && !console.mFileChooser.isShowing(); i++) {
			Thread.sleep(50);
		}
		EventQueue.invokeAndWait(() -> {
			console.mFileChooser.setSelectedFile(file);
			console.mFileChooser.approveSelection();
		});
		// An empty task on the event thread returns only after the events queued by the approval
		// have run, so any error dialog is up before the scan.
		EventQueue.invokeAndWait(() -> {
		});
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof JDialog
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
				JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				// Setting the value closes the option pane's dialog, so the console is usable for
				// the next choice.
				EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
				return pane.getMessage().toString();
			}
		}
		return null;
	}

	@Test
	public void openedFileIsClosedAndFailedOpenOrSaveIsReported() throws Exception {
		File script = folder.newFile("o.frd");
		FileWriter writer = new FileWriter(script);
		writer.write("1+2;");
		writer.close();
		GalvomexConsole console = new GalvomexConsole(false, "");

		// Item 0 opens the file. No dialog must appear, and its text must fill the input area.
		assertNull(choose(console, 0, script));
		assertEquals("1+2;", console.mInput.getTextArea().getText());
		// /proc/self/fd lists this process's open descriptors (Linux); none may resolve to the
		// script, so the opened file was closed.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().equals(script.getCanonicalPath()));
		}
		// Choosing a directory reports an error naming it, and the title still shows the last file
		// opened.
		assertTrue(String.valueOf(choose(console, 0, folder.getRoot())).contains(folder.getRoot().getPath()));
		assertEquals(script.getAbsolutePath(), console.mFrame.getTitle());
		File nowhere = new File(folder.getRoot(), "no/x.frd");
		// Item 2 saves; a path under a directory that does not exist must be reported with its
		// path.
		assertTrue(String.valueOf(choose(console, 2, nowhere)).contains(nowhere.getPath()));
		console.close();
	}

	@Test
	public void typedBracketHighlightIsUndoneOnTheEventThread() throws Exception {
		GalvomexConsole console = new GalvomexConsole(false, "f(a");
		JTextArea box = console.mInput.getBox();
		Vector<Boolean> onEventThread = new Vector<Boolean>();
		EventQueue.invokeAndWait(() -> {
			// The caret is placed after "f(a", then a typed ')' is dispatched on the event thread;
			// the listener records the thread of every caret event that follows.
			box.setCaretPosition(3);
			box.addCaretListener(e -> onEventThread.add(EventQueue.isDispatchThread()));
			box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ')'));
		});
		EventQueue.invokeAndWait(() -> {
		});
		// The caret at 4 means the bracket was inserted and the highlight handling has finished.
		for (int i = 0; i < 200 && box.getCaretPosition() != 4; i++) {
			Thread.sleep(50);
		}
		console.close();

		assertEquals("f(a)", box.getText());
		// Any false would mean a caret change, such as undoing the highlight, came from another
		// thread.
		assertFalse(onEventThread.contains(false));
	}

	@Test
	public void okOfAnEmbeddedOutputPanelDiscardsTheUnflushedText() throws Exception {
		DialogOutpStream stream = new DialogOutpStream("Output", false, true);
		// getPanel embeds the stream's output in a panel, instead of its dialog.
		stream.getPanel();
		// "lost" has no newline, so it stays unflushed until OK discards it; only "kept\n" reaches
		// the text area.
		stream.write("lost".getBytes());
		stream.mDlgOKButton.doClick();
		stream.write("kept\n".getBytes());
		assertEquals("kept\n", stream.getTextArea().getText());
	}
}
