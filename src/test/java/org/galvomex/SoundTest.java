/*
 * Drives sound and MIDI through interpreter statements and through their Swing windows, then
 * checks the bytes written to the file named by galvomex.audio.out, the WAV files saved, or the
 * printed samples. Windows are found by title and buttons by their text, and clicks run on the
 * event thread. waitFor and played poll, because playback and recording run on their own threads.
 * Each test that sets an audio property clears it in finally, so the next test starts without it.
 */
package org.galvomex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.galvomex.graphics.Mouse;
import org.galvomex.math.DoublePoint;
import org.galvomex.sampled.Samples;
import org.galvomex.sound.midi.MidiPanelFactory;
import org.galvomex.sound.midi.PlayMidiPanel;
import org.galvomex.sound.midi.PlayText;
import org.galvomex.sound.sampled.GalvoMexAudioInputStream;
import org.galvomex.sound.sampled.SampledSoundUtils;
import org.galvomex.utils.ExecutionMode;
import org.galvomex.utils.functions.debug;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netlib.math.complex.Complex;

/**
 * Sound and MIDI, one test a job. There is no sound card: the stand-in in stubs/ plays into the
 * file named by galvomex.audio.out and records from the WAV file named by galvomex.audio.in.
 * The windows need a display (Xvfb in CI).
 */
public class SoundTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void plainMessages() {
		Mouse.setUp();
		debug.setDebugMode(false);
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, then checks once more so that a
		// failure carries the description.
		for (int k = 0; k < 200 && !condition.getAsBoolean(); k++) {
			Thread.sleep(50);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	static Window window(String title) throws InterruptedException {
		// A one-element array holds the match, since the lambda can only capture effectively final
		// variables; if several showing windows share the title, the last one found is kept.
		Window[] found = new Window[1];
		waitFor(title, () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null)) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static <T extends Component> List<T> components(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: a matching container is listed and its descendants are searched as well.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(components((Container) child, type));
			}
		}
		return found;
	}

	static void click(Container c, String text) throws Exception {
		// get throws if no button has exactly that text. invokeAndWait returns only after the
		// click has been handled on the event thread.
		AbstractButton button = components(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText()))
				.findFirst().get();
		SwingUtilities.invokeAndWait(button::doClick);
	}

	static void close(Window w) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// WINDOW_CLOSING lets the window's listeners run their closing steps; dispose then
			// removes the window whatever those listeners did.
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			w.dispose();
		});
	}

	static byte[] pcm(File wav) throws Exception {
		// Returns the sample bytes of the WAV without its header.
		return AudioSystem.getAudioInputStream(wav).readAllBytes();
	}

	/** The bytes the stand-in played, once they stop growing. */
	static byte[] played(File out) throws Exception {
		long size;
		// The size is read twice, 300 ms apart, and the loop ends on the first interval with no
		// growth.
		do {
			size = out.length();
			Thread.sleep(300);
		} while (out.length() != size);
		return Files.readAllBytes(out.toPath());
	}

	static boolean repeats(byte[] data, byte[] all, int from) {
		// Every byte from from onward must repeat data cyclically, so a partial last copy also
		// passes.
		for (int k = from; k < all.length; k++) {
			if (all[k] != data[(k - from) % data.length]) {
				return false;
			}
		}
		return true;
	}

	// ---- one test a job ----

	@Test
	public void saveAndLoadWav() throws Exception {
		String wav = new File(folder.getRoot(), "a.wav").getPath();
		Session session = new Session("wt(x)=sin(2*Pi*440*x); ww(x)=sampleN(wt,0,1/8000,16000); saveAsSound(ww,\"" + wav + "\");"
				+ " wv(x)=loadSound(\"" + wav + "\"); lengthS(wv); elemS(wv,1); wc(x)=loadSound(\"" + wav + "\",1);"
				+ " wm(x)=loadSound(\"" + wav + ".none\");");
		String[] lines = session.lines();
		// 16000 samples at 2 bytes each give the 32000 that saveAsSound prints. A mono file has
		// only channel 0, so loadSound with channel 1 fails. The tolerance is one 16-bit step.
		assertEquals("32000.0", lines[2]);
		assertEquals("16000.0", lines[6]);
		assertEquals(Math.sin(2 * Math.PI * 440 / 8000), Double.parseDouble(lines[7]), 1.0 / 32768);
		AudioFormat format = AudioSystem.getAudioFileFormat(new File(wav)).getFormat();
		assertEquals(AudioFileFormat.Type.WAVE, AudioSystem.getAudioFileFormat(new File(wav)).getType());
		assertEquals("8000.0 1 16", format.getSampleRate() + " " + format.getChannels() + " " + format.getSampleSizeInBits());
		assertEquals("Channel number should be less than 1\n" + wav + ".none does not exist.\n", session.err);
	}

	/** 1.0 is written as the largest 16-bit value, not wrapped to the smallest. */
	@Test
	public void fullScaleSampleLoadsBack() throws Exception {
		String wav = new File(folder.getRoot(), "full.wav").getPath();
		String[] lines = Session.run("fullt(x)=sin(2*Pi*440*x); fullw(x)=sampleN(fullt,0,1/8000,16000); saveAsSound(fullw,\"" + wav + "\");"
				+ " fullv(x)=loadSound(\"" + wav + "\"); elemS(fullw,150); elemS(fullv,150);");
		// Sample 150 is t = 150/8000, and 440 times that is 8.25 cycles, which puts the sample at
		// the sine's peak of 1.0.
		assertEquals(1.0, Double.parseDouble(lines[6]), 0);
		assertEquals(1.0, Double.parseDouble(lines[7]), 1.0 / 32768);
	}

	/** An 8-bit WAV holds unsigned bytes: 128 + 21 is 21/128, 128 - 64 is -0.5. */
	@Test
	public void eightBitWavLoadsItsValues() throws Exception {
		File wav = new File(folder.getRoot(), "c.wav");
		byte[] data = { (byte) 149, 64 };
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data),
				new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, 8000, 8, 1, 1, 8000, false), 2), AudioFileFormat.Type.WAVE, wav);
		String[] lines = Session.run("eight(x)=loadSound(\"" + wav + "\"); elemS(eight,0); elemS(eight,1);");
		// Worked: 149 - 128 = 21, and 21/128 = 0.1640625; 64 - 128 = -64, and -64/128 = -0.5.
		assertEquals("0.1640625", lines[3]);
		assertEquals("-0.5", lines[4]);
	}

	/** The stream a sampled function is written through ends once its bytes are read. */
	@Test(timeout = 20000)
	public void sampledStreamEnds() throws Exception {
		Samples s = new Samples(0, 1. / 8000, new Complex[] { new Complex(0.5), new Complex(-0.5) });
		// 0.5 becomes 16384 = 0x4000 and -0.5 becomes 0xC000, each low byte first; the timeout
		// fails the test if readAll never sees the end.
		assertArrayEquals(new byte[] { 0, 0x40, 0, (byte) 0xC0 }, SampledSoundUtils.readAll(new GalvoMexAudioInputStream(s)));
	}

	@Test
	public void playThroughTheControls() throws Exception {
		File wav = new File(folder.getRoot(), "p.wav");
		File out = new File(folder.getRoot(), "p.raw");
		// Set before the session, so playSound writes to this file.
		System.setProperty("galvomex.audio.out", out.getPath());
		try {
			// 12000 samples: more than 8192, so not real-time; 1.5 s at 8000 Hz
			Session.run("pr(x)=x/2; pw(x)=sampleN(pr,0,1/8000,12000); saveAsSound(pw,\"" + wav + "\"); playSound(pw);");
			byte[] data = pcm(wav);
			Window controls = window("Play Sound Controls...");

			// a single function plays at once
			waitFor("played once", () -> out.length() >= data.length);
			// 12000 samples of 2 bytes make data 24000 bytes long, and the first play must write
			// them exactly once.
			assertArrayEquals(data, played(out));

			// Pause holds the place: the line runs dry, and Play goes on from there
			click(controls, "Play");
			Thread.sleep(500);
			click(controls, "Pause");
			int paused = played(out).length;
			Thread.sleep(300);
			// No growth after Pause shows the line has stopped being fed.
			assertEquals(paused, out.length());
			click(controls, "Play");
			byte[] all = played(out);
			byte[] resumed = Arrays.copyOfRange(all, data.length, all.length);
			// the block being written when Pause came is written again, unless Pause fell between blocks
			boolean goesOn = false;
			// Tries every 2048-byte block edge p that the pause count could sit on. For example,
			// with p = 4096 and again = 2048, the resumed bytes are data[0..4096) followed by
			// data[2048..24000).
			for (int p = 2048; p < data.length; p += 2048) {
				for (int again = 0; again <= 2048; again += 2048) {
					goesOn |= paused == data.length + p && Arrays.equals(resumed,
							concat(Arrays.copyOf(data, p), Arrays.copyOfRange(data, p - again, data.length)));
				}
			}
			assertTrue("resumed where it paused", goesOn);

			// Loop plays the data again and again until Stop, and Stop goes back to the start
			click(controls, "Loop");
			click(controls, "Play");
			// Waits for at least two whole copies plus 4000 bytes after the earlier output, so the
			// loop has clearly wrapped.
			waitFor("looped", () -> out.length() >= all.length + 2 * data.length + 4000);
			click(controls, "Stop");
			byte[] looped = played(out);
			assertTrue(repeats(data, looped, all.length));
			click(controls, "Loop");
			click(controls, "Play");
			// With Loop off again, Play writes one copy from the first byte, which shows that Stop
			// rewound.
			waitFor("played again", () -> out.length() >= looped.length + data.length);
			assertArrayEquals(data, Arrays.copyOfRange(played(out), looped.length, looped.length + data.length));
			close(controls);
		} finally {
			System.clearProperty("galvomex.audio.out");
		}
	}

	@Test
	public void playInRealTime() throws Exception {
		File out = new File(folder.getRoot(), "q.raw");
		System.setProperty("galvomex.audio.out", out.getPath());
		try {
			// 4000 samples: at most 8192, so Play does nothing and each change plays the second half
			Session.run("qr(x)=x/2; qw(x)=sampleN(qr,0,1/8000,4000); playSound(qw);");
			Window controls = window("Play Sound Controls...");
			click(controls, "Play");
			Thread.sleep(300);
			// Play writes nothing here while the length is at most 8192.
			assertEquals(0, out.length());
			Session.run("elemS(qw,3000,0.5);");
			ByteBuffer pcm = ByteBuffer.wrap(played(out)).order(ByteOrder.LITTLE_ENDIAN);
			assertEquals(4000, pcm.capacity());
			// The 4000 bytes are 2000 samples, the second half. Byte 2000 is sample 1000 of that
			// half, which is sample 3000 overall, and it now holds 0.5 = 16384.
			assertEquals(16384, pcm.getShort(2000));
			close(controls);
		} finally {
			System.clearProperty("galvomex.audio.out");
		}
	}

	/** A function that gets a new length plays it on a new line, once the old line is closed. */
	@Test
	public void playTheNewLength() throws Exception {
		File wav = new File(folder.getRoot(), "n.wav");
		File out = new File(folder.getRoot(), "n.raw");
		System.setProperty("galvomex.audio.out", out.getPath());
		try {
			Session.run("nr(x)=x/2; nw(x)=sampleN(nr,0,1/8000,9000); playSound(nw);");
			Window controls = window("Play Sound Controls...");
			// 9000 samples of 2 bytes are 18000 bytes.
			waitFor("played once", () -> out.length() >= 18000);
			Session.run("nw(x)=sampleN(nr,0,1/8000,10000); saveAsSound(nw,\"" + wav + "\");");
			click(controls, "Play");
			waitFor("played again", () -> out.length() >= 20000);
			// After the new play the file holds exactly the 20000 bytes of the 10000-sample
			// version, so the earlier 18000 bytes are no longer in it.
			assertArrayEquals(pcm(wav), played(out));
			close(controls);
		} finally {
			System.clearProperty("galvomex.audio.out");
		}
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/** The real samples of printS "f( x )=samples( start, step, v0, v1, ... );", checked to be successive samples of the ramp x/4 at 8000 Hz. */
	static double[] ramp(String printed) {
		// +10 skips "=samples( " and -3 drops " );".
		String[] parts = printed.substring(printed.indexOf("=samples( ") + 10, printed.length() - 3).split(", ");
		double[] ramp = new double[parts.length - 2];
		for (int k = 0; k < ramp.length; k++) {
			ramp[k] = Double.parseDouble(parts[k + 2]);
			// x/4 at 8000 Hz rises 1/32000 per sample, about 1.02 units of 1/32768, so after
			// 16-bit rounding each rise stays above zero and below three units.
			assertTrue(printed, k == 0 || (ramp[k] - ramp[k - 1] > 0 && ramp[k] - ramp[k - 1] < 3.0 / 32768));
		}
		return ramp;
	}

	@Test
	public void recordFromTheInputLine() throws Exception {
		File wav = new File(folder.getRoot(), "ramp.wav");
		Session.run("rp(x)=x/4; rq(x)=sampleN(rp,0,1/8000,32000); saveAsSound(rq,\"" + wav + "\");");
		System.setProperty("galvomex.audio.in", wav.getPath());
		try {
			// The source WAV is a four-second ramp from 0 toward 1, and the definition echo must
			// appear among the printed lines.
			assertTrue(Arrays.asList(Session.run("rr(x)=recordSound(8000,512);")).contains("rr( x )=recordSound( 8000.0, 512.0 );"));
			Window recorder = window("Record Sound...");

			// listening: blocks of 512 samples, each sent after the one before
			Thread.sleep(500);
			double[] listened = ramp(Session.run("printS(rr);")[0]);
			// While it listens, rr holds 1024 samples.
			assertEquals(1024, listened.length);
			assertTrue(listened[0] > 0);

			click(recorder, "Record");
			Thread.sleep(700);
			click(recorder, "Stop");
			double[] recorded = ramp(Session.run("printS(rr);")[0]);
			// After Stop, rr holds whole 2048-sample multiples, and its first sample lies past the
			// end of what was heard while listening.
			assertTrue(recorded.length >= 2048 && recorded.length % 2048 == 0);
			assertTrue(recorded[0] > listened[1023]);

			// A second recorder is refused while the first is open.
			assertEquals("RecordSoundController already active...\n", new Session("rs(x)=recordSound(8000,512);").err);
			close(recorder);
		} finally {
			System.clearProperty("galvomex.audio.in");
		}
	}

	/** A recorder whose input line could not open leaves the way free for the next one. */
	@Test
	public void recordAfterTheLineFailed() throws Exception {
		File wav = new File(folder.getRoot(), "late.wav");
		System.setProperty("galvomex.audio.in", wav.getPath());
		try {
			// The WAV does not exist yet, so the first recorder fails to open its line; once the
			// file is written, a new recorder opens with an empty err.
			assertTrue(new Session("lr(x)=recordSound(8000,512);").err.contains("can not record from"));
			assertEquals("", new Session("lp(x)=x/4; lq(x)=sampleN(lp,0,1/8000,8000); saveAsSound(lq,\"" + wav + "\");"
					+ " lr(x)=recordSound(8000,512);").err);
			close(window("Record Sound..."));
		} finally {
			System.clearProperty("galvomex.audio.in");
		}
	}

	static int samples(String f) {
		try {
			// Wraps InterruptedException so the call can be made from a waitFor condition.
			return (int) Double.parseDouble(Session.run("lengthS(" + f + ");")[0]);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Closing the recorder while it records, or while it listens, sends only the samples the line gave. */
	@Test
	public void closeTheRecorder() throws Exception {
		File wav = new File(folder.getRoot(), "ramp.wav");
		Session.run("cp(x)=x/4; cq(x)=sampleN(cp,0,1/8000,32000); saveAsSound(cq,\"" + wav + "\");");
		System.setProperty("galvomex.audio.in", wav.getPath());
		try {
			Session.run("cr(x)=recordSound(8000,512);");
			Window recorder = window("Record Sound...");
			click(recorder, "Record");
			Thread.sleep(500);
			close(recorder);
			// The length leaves 1024, the listening size, once the recording is sent; staying
			// under 32000 shows that only what the line gave was sent, and ramp checks that the
			// samples are contiguous.
			waitFor("recorded", () -> samples("cr") != 1024);
			assertTrue(samples("cr") < 32000);
			ramp(Session.run("printS(cr);")[0]);

			Session.run("cs(x)=recordSound(8000,512);");
			// The second recorder is closed while it is still listening.
			Thread.sleep(500);
			close(window("Record Sound..."));
			Thread.sleep(300);
			ramp(Session.run("printS(cs);")[0]);
		} finally {
			System.clearProperty("galvomex.audio.in");
		}
	}

	/** Play before any orbit or text was played has nothing to replay. */
	@Test
	public void playBeforeAnySequence() throws Exception {
		PlayMidiPanel panel = MidiPanelFactory.getPanel();
		click(panel, "Play");
		// Without any sequence, Play leaves both coordinates blank.
		assertEquals("x: y:", components(panel, JLabel.class).get(0).getText());
		close(window("Play Sequence"));
	}

	@Test
	public void saveTheMidiSequence() throws Exception {
		ExecutionMode.init();
		PlayMidiPanel.main(new String[0]);
		Window frame = window("");
		PlayMidiPanel panel = components(frame, PlayMidiPanel.class).get(0);
		// main builds a frame with an empty title, and the factory returns the same panel.
		assertSame(panel, MidiPanelFactory.getPanel());

		// as the orbit windows do: H, i and ! between the bounds 32 and 127 give notes 60 + 16 * (c - 32) / 95
		panel.play(new PlayText("Hi!"), new DoublePoint(0, 0));
		AbstractButton save = components(panel, AbstractButton.class).stream().filter(b -> "Save".equals(b.getText()))
				.findFirst().get();
		// the chooser is modal: Save returns once it is answered
		SwingUtilities.invokeLater(save::doClick);
		JFileChooser chooser = components((JDialog) window("Save"), JFileChooser.class).get(0);
		File mid = new File(folder.getRoot(), "seq.mid");
		SwingUtilities.invokeAndWait(() -> {
			// A name ending in .txt still yields seq.mid, which is the file waited on below.
			chooser.setSelectedFile(new File(folder.getRoot(), "seq.txt"));
			chooser.approveSelection();
		});
		waitFor("saved", () -> mid.length() > 0);

		Track track = MidiSystem.getSequence(mid).getTracks()[0];
		List<String> notes = new ArrayList<String>();
		for (int k = 0; k < track.size(); k++) {
			if (track.get(k).getMessage() instanceof ShortMessage
					&& ((ShortMessage) track.get(k).getMessage()).getCommand() == ShortMessage.NOTE_ON) {
				notes.add(((ShortMessage) track.get(k).getMessage()).getData1() + "@" + track.get(k).getTick());
			}
		}
		// The notes follow the text's order, two ticks apart.
		assertEquals(Arrays.asList("66@0", "72@2", "60@4"), notes);
		assertEquals(Sequence.PPQ, MidiSystem.getSequence(mid).getDivisionType(), 0);
		MidiPanelFactory.panelClosing();
		frame.dispose();
	}

	@Test
	public void playTextThroughTheMidiPanel() throws Exception {
		File out = new File(folder.getRoot(), "midi.raw");
		System.setProperty("galvomex.audio.out", out.getPath());
		try {
			PlayText.main(new String[0]);
			Window frame = window("");
			PlayText text = components(frame, PlayText.class).get(0);
			SwingUtilities.invokeAndWait(() -> text.setText("Hello world"));
			// The bounds of character 6, the "w" of "world"; the press lands just inside its left
			// edge at mid height.
			Rectangle w = text.modelToView2D(6).getBounds();
			SwingUtilities.invokeAndWait(() -> Mouse.send(text, MouseEvent.MOUSE_PRESSED, 0, w.x + 1, w.y + w.height / 2));

			Window dialog = window("Play Sequence");
			// Pressing at index 6 starts a sequence from x = 6, shown in the dialog.
			assertTrue(components((Container) dialog, JLabel.class).stream().anyMatch(l -> l.getText().equals("x:6.0 y:0.0")));
			// the notes sound on the stand-in sound card
			waitFor("notes heard", () -> {
				try {
					// Reads the output file as little-endian 16-bit samples; a peak above 1000
					// means sound and not silence. A read that fails, for example before the file
					// exists, counts as not yet heard.
					ByteBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
					int peak = 0;
					while (pcm.remaining() >= 2) {
						peak = Math.max(peak, Math.abs(pcm.getShort()));
					}
					return peak > 1000;
				} catch (Exception e) {
					return false;
				}
			});
			close(dialog);
			frame.dispose();
		} finally {
			System.clearProperty("galvomex.audio.out");
		}
	}
}
