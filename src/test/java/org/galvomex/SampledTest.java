/*
 * Runs statements on sampled functions through Session, then checks the printed lines, the error
 * text and the files written. values turns a printS line into numbers, reading each entry as real,
 * imaginary or complex, and assertSamples compares the entries after start and step with real
 * expected values. Most tests find results by line index, since every definition, assignment and
 * call prints a line of its own.
 */
package org.galvomex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.galvomex.sampled.parser.ParseException;
import org.galvomex.sampled.parser.SamplesParser;
import org.galvomex.utils.functions.debug;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netlib.math.complex.Complex;

/**
 * Sampled signals at the terminal: one test a job, then the rules the jobs rest on. Each test
 * names its functions apart, as the symbol table is shared.
 */
public class SampledTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void plainMessages() {
		debug.setDebugMode(false);
	}

	/** The values of a printS line "f( x )=samples( start, step, v0, v1, ... );", start and step first. */
	static double[][] values(String printed) {
		// Example: "f( x )=samples( 0.0, 1.0, 2.0 );" becomes the parts "0.0", "1.0" and "2.0".
		String[] parts = printed.replaceAll(".*=samples\\( | \\);$", "").split(", ");
		double[][] values = new double[parts.length][];
		// "(re+imi)", "imi" or "re"; the sign between the parts is the last one not after an E
		Pattern complex = Pattern.compile("\\((.*[^E])([-+].*)i\\)|(.*)i|(.*)");

		for (int k = 0; k < parts.length; k++) {
			Matcher m = complex.matcher(parts[k]);
			assertTrue(parts[k], m.matches());
			if (m.group(1) != null) {
				// Example: "(1.0E-5-2.0i)" gives group 1 "1.0E-5" and group 2 "-2.0", because the
				// minus after E cannot end group 1.
				values[k] = new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)) };
			} else if (m.group(3) != null) {
				// An entry such as "2.5i" is read as {0, 2.5}.
				values[k] = new double[] { 0, Double.parseDouble(m.group(3)) };
			} else {
				values[k] = new double[] { Double.parseDouble(m.group(4)), 0 };
			}
		}
		return values;
	}

	static void assertSamples(double[] expected, String printed) {
		double[][] values = values(printed);
		// The list holds two entries more than the samples, since start and step come first. Each
		// sample must match in its real part and have an imaginary part within 1e-9 of zero.
		assertEquals(printed, expected.length, values.length - 2);
		for (int k = 0; k < expected.length; k++) {
			assertEquals(printed, expected[k], values[k + 2][0], 1e-9);
			assertEquals(printed, 0, values[k + 2][1], 1e-9);
		}
	}

	// ---- one test a job ----

	@Test
	public void buildSampledFunctions() throws Exception {
		Session session = new Session("bs(x)=vector(1,2,3,4); bt(x)=samples(0,0.5,1,2,3); bu(x)=sampleN(sin,0,0.1,64);"
				+ " bv(x)=sampleL(sin,0,10,5); br(x)=randS(0,1,10); bw(x)=vector(1,2);"
				+ " lengthS(bu); printS(bt); printS(bv); lengthS(br);");
		String[] lines = session.lines();
		assertArrayEquals(new String[] { "bs( x )=vector( 1.0, 2.0, 3.0, 4.0 );",
				"bt( x )=samples( 0.0, 0.5, 1.0, 2.0, 3.0 );", "bu( x )=sampleN( sin, 0.0, 0.1, 64.0 );",
				"bv( x )=sampleL( sin, 0.0, 10.0, 5.0 );", "br( x )=randS( 0.0, 1.0, 10.0 );", "64.0",
				"bt( x )=samples( 0.0, 0.5, 1.0, 2.0, 3.0 );" }, java.util.Arrays.copyOf(lines, 7));
		// sampleL(sin,0,10,5) takes the step 10/5 = 2, so its samples are sin(0), sin(2), and so
		// on.
		assertTrue(lines[7], lines[7].startsWith("bv( x )=samples( 0.0, 2.0, 0.0, " + Math.sin(2) + ", "));
		assertEquals("10.0", lines[8]);
		assertEquals("samples takes at least 3 arguments...\n", session.err);
	}

	@Test
	public void inspectAndEditSampledFunctions() throws Exception {
		Session session = new Session("is(x)=vector(1,2,3,4); ia(x)=appendS(is,is); lengthS(is); sumS(is); elemS(is,2); stepS(is);"
				+ " minS(is); maxS(is); mulS(is,sin); is(1.5); printS(is); elemS(is,2,9); printS(is); printS(ia);"
				+ " startS(is,5); printS(ia);");
		String[] lines = session.lines();
		// elemS counts from 0, so elemS(is,2) is 3; vector gives start 0 and step 1.
		assertArrayEquals(new String[] { "4.0", "10.0", "3.0", "1.0", "1.0", "4.0" }, java.util.Arrays.copyOfRange(lines, 2, 8));
		// mulS weights each sample by sin at its abscissa: 1*sin(0) + 2*sin(1) + 3*sin(2) +
		// 4*sin(3).
		assertEquals(2 * Math.sin(1) + 3 * Math.sin(2) + 4 * Math.sin(3), Double.parseDouble(lines[8]), 1e-12);
		// is(1.5) lies halfway between 2 at x = 1 and 3 at x = 2, which gives 2.5.
		assertEquals(2.5, Double.parseDouble(lines[9]), 1e-9);
		// Setting an element prints the value it replaced (3.0), and ia, built by appendS, shows
		// the new 9 in both halves. startS likewise prints the old start 0.0 and moves ia's start
		// to 5.
		assertArrayEquals(new String[] { "is( x )=samples( 0.0, 1.0, 1.0, 2.0, 3.0, 4.0 );", "3.0",
				"is( x )=samples( 0.0, 1.0, 1.0, 2.0, 9.0, 4.0 );",
				"ia( x )=samples( 0.0, 1.0, 1.0, 2.0, 9.0, 4.0, 1.0, 2.0, 9.0, 4.0 );", "0.0",
				"ia( x )=samples( 5.0, 1.0, 1.0, 2.0, 9.0, 4.0, 1.0, 2.0, 9.0, 4.0 );" },
				java.util.Arrays.copyOfRange(lines, 10, 16));
	}

	@Test
	public void reshapeSampledData() throws Exception {
		String[] lines = Session.run("rs(x)=vector(1,2,3,4); ra(x)=appendS(rs,rs); rb(x)=truncateS(rs,1,2); rc(x)=padS(rs,6);"
				+ " rd(x)=shrotS(rs,1); re(x)=cloneS(rs); elemS(rs,0,7); startS(rs,3);"
				+ " printS(ra); printS(rb); printS(rc); printS(rd); printS(re);");
		// rs has become 7, 2, 3, 4 with start 3 before the prints. truncateS(rs,1,2) keeps indices
		// 1 and 2 and starts at 3 + 1*1 = 4, shrotS by 1 moves the last sample to the front, and
		// cloneS still holds what rs had when the clone was made.
		assertArrayEquals(new String[] { "ra( x )=samples( 3.0, 1.0, 7.0, 2.0, 3.0, 4.0, 7.0, 2.0, 3.0, 4.0 );",
				"rb( x )=samples( 4.0, 1.0, 2.0, 3.0 );", "rc( x )=samples( 3.0, 1.0, 7.0, 2.0, 3.0, 4.0, 0.0, 0.0 );",
				"rd( x )=samples( 3.0, 1.0, 4.0, 7.0, 2.0, 3.0 );", "re( x )=samples( 0.0, 1.0, 1.0, 2.0, 3.0, 4.0 );" },
				java.util.Arrays.copyOfRange(lines, 8, 13));
	}

	@Test
	public void dspTransforms() throws Exception {
		// firResp, cft and icft start interpreters of their own; the first one made tells the mode
		String[] lines = java.util.Arrays.stream(Session.run("d1(x)=dft(vector(1,0,0,0)); F(x)=fft(vector(1,1,1,1)); c1(x)=conv(vector(1,2,0),vector(1,1,1));"
				+ " tk(x)=vector(1,2,3,4,5,6,7,8); ti(x)=ifft(fft(tk)); tj(x)=idft(dft(tk)); tf(x)=ifft1(fft1(tk));"
				+ " td(x)=idft1(dft1(tk)); th(x)=histogramS(tk,4); fr(o)=firResp(vector(1,1,1)); fr(1);"
				+ " tv(x)=inverseFilter(vector(1,2,3)); tr(x)=reverseFilter(vector(1,2,3)); cf(x)=cft(cos,3); ic(x)=icft(cf); ic(1);"
				+ " printS(d1); printS(F); printS(c1); printS(ti); printS(tj); printS(tf); printS(td); printS(th); printS(tv); printS(tr); printS(cf);"))
				.filter(line -> !line.matches(".* (APPLET|JAR_LOCAL|DEVELOPMENT)")).toArray(String[]::new);
		int p = 16;
		assertSamples(new double[] { 1, 1, 1, 1 }, lines[p]);
		// Worked values: the DFT of an impulse is flat, fft of four ones is 4 at bin 0, and conv
		// of 1,2,0 with 1,1,1 has 3+3-1 = 5 samples: 1, 3, 3, 2, 0.
		assertSamples(new double[] { 4, 0, 0, 0 }, lines[p + 1]);
		assertSamples(new double[] { 1, 3, 3, 2, 0 }, lines[p + 2]);
		for (int k = 3; k <= 6; k++) {
			assertSamples(new double[] { 1, 2, 3, 4, 5, 6, 7, 8 }, lines[p + k]);
		}
		// Eight values in four bins put two in each bin, and 2/8 = 0.25.
		assertSamples(new double[] { 0.25, 0.25, 0.25, 0.25 }, lines[p + 7]);
		// Three equal taps respond at 1 with e^-i + 1 + e^i = 1 + 2cos(1).
		assertEquals(1 + 2 * Math.cos(1), Double.parseDouble(lines[10]), 1e-12);
		assertSamples(new double[] { -1, -1, -3 }, lines[p + 8]);
		assertSamples(new double[] { 1, -2, 3 }, lines[p + 9]);
		double[][] cosine = values(lines[p + 10]);
		for (int k = 0; k < 3; k++) {
			// Only magnitudes are checked: the cosine shows up in bin 1 alone.
			assertEquals(lines[p + 10], k == 1 ? 1 : 0, Math.hypot(cosine[k + 2][0], cosine[k + 2][1]), 1e-3);
		}
		// ic(1) may print in complex form, so it is wrapped as a samples list for values to read.
		assertEquals(Math.cos(1), values("=samples( " + lines[15] + " );")[0][0], 1e-3);
	}

	@Test
	public void loadAndSaveSampledDataAsText() throws Exception {
		File file = new File(folder.getRoot(), "s.txt");
		String name = file.getPath();
		Session session = new Session("ts(x)=vector(1,2.5e-7,-3,4); saveS(ts,\"" + name + "\"); tl(x)=loadS(\"" + name + "\",0,1);"
				+ " lengthS(tl); printS(tl); tm(x)=loadS(\"" + name + ".missing\",0,1);");
		String[] lines = session.lines();
		assertEquals("4.0", lines[1]);
		// saveS writes the values joined by ", " with no line end, and prints the count 4.0.
		assertEquals("1.0, 2.5E-7, -3.0, 4.0", new String(Files.readAllBytes(file.toPath())));
		assertEquals("4.0", lines[3]);
		assertEquals("tl( x )=samples( 0.0, 1.0, 1.0, 2.5E-7, -3.0, 4.0 );", lines[4]);
		assertEquals(name + ".missing (No such file or directory)\n", session.err);
	}

	@Test
	public void solveOdesWithRungeKutta() throws Exception {
		Session session = new Session("kf(y,t)=-y; rk(kf,1,0,5,100,\"ksol\"); lengthS(ksol_0); elemS(ksol_0,10);"
				+ " k1(y,z,t)=z; k2(y,z,t)=-y; ky=0; kz=1; ka=0; kb=2*Pi; kn=200; rk1(k1,k2,ky,kz,ka,kb,kn,\"kosc\");"
				+ " elemS(kosc_0,50); elemS(kosc_1,50); k2(y,z,t)=-4*y; elemS(kosc_0,25);");
		String[] lines = session.lines();
		assertArrayEquals(new String[] { "New function registered: ksol_0", "1.0", "100.0" },
				java.util.Arrays.copyOfRange(lines, 1, 4));
		// y' = -y from y(0) = 1 over [0, 5] in 100 steps gives a step of 0.05, so sample 10 is t =
		// 0.5, and its value is exp(-0.5).
		assertEquals(Math.exp(-0.5), Double.parseDouble(lines[4]), 1e-6);
		assertArrayEquals(new String[] { "New function registered: kosc_0", "New function registered: kosc_1", "2.0" },
				java.util.Arrays.copyOfRange(lines, 12, 15));
		// The step is 2*Pi/200, so sample 50 is t = Pi/2, where y = sin = 1 and z = cos = 0.
		// Redefining k2 recomputes kosc_0 without calling rk1 again.
		assertEquals(1, Double.parseDouble(lines[15]), 1e-6);
		assertEquals(0, Double.parseDouble(lines[16]), 1e-6);
		// y'' = -4y with y(0)=0, y'(0)=1 is sin(2t)/2, at t = pi/4
		assertEquals(0.5, Double.parseDouble(lines[18]), 1e-6);
	}

	@Test
	public void spectraAndSolutionsKeepTheirAxesWhereverTheSignalStarts() throws Exception {
		String[] lines = Session.run("os(x)=samples(2,0.5,1,-0.5,-0.5); od(x)=dft(os); o1(x)=dft1(os); printS(od); printS(o1);"
				+ " oe(x)=samples(2,0.125,1,0,0,0,0,0,0,0); of(x)=fft(oe); stepS(of); rf(y,t)=-y; rk(rf,1,1,2,10,\"rs\"); startS(rs_0); rs_0(1.5);");
		// bins 1/(3*0.5) apart; with N odd the last bin is no Nyquist bin and keeps its amplitude
		assertSamples(new double[] { 0, 1.5, 1.5 }, lines[3]);
		assertSamples(new double[] { 0, 1 }, lines[4]);
		// Both spectra print the step 1/(N*dt) = 1/(3*0.5) = 2/3, whatever start 2 the signal has.
		assertEquals(2 / 3.0, values(lines[3])[1][0], 1e-12);
		assertEquals(2 / 3.0, values(lines[4])[1][0], 1e-12);
		// Eight samples 0.125 apart give bins 1/(8*0.125) = 1.0 apart.
		assertEquals("1.0", lines[7]);
		// y' = -y from y(1) = 1 is exp(1-t)
		assertEquals("1.0", lines[11]);
		// rs_0 starts at t = 1 and holds exp(1-t), so rs_0(1.5) is exp(-0.5).
		assertEquals(Math.exp(-0.5), Double.parseDouble(lines[12]), 1e-6);
	}

	@Test
	public void closingAWindowPassesOverAFunctionLeftWithoutDefinition() throws Exception {
		// rk1 takes its initial values as variables; given a number it fails after naming ln_0
		Session session = new Session("lr(y,t)=-y; rk1(lr,1,0,1,10,\"ln\"); lf(x)=x; lw=plot(lf); closeWindow(lw); clear(ln_0);");
		// The check reads out alone: closeWindow must report one listener removed, even though
		// ln_0 was named with no definition.
		assertTrue(session.out, session.out.contains("\nListeners removed:1\n"));
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void samplesParserReadsWhatSaveSWritesWithAnyDelimiter() throws Exception {
		assertEquals(0, new SamplesParser(new StringReader("")).Start().length);
		Complex[] read = new SamplesParser(new StringReader("1.0E-5 ;-2.5;\tNaN\n;Infinity; -Infinity;.5;3")).Start();
		double[] expected = { 1e-5, -2.5, Double.NaN, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, 0.5, 3 };
		assertEquals(expected.length, read.length);
		for (int k = 0; k < expected.length; k++) {
			// A delta of 0 still passes for NaN, because JUnit's double assertEquals treats two
			// NaNs as equal.
			assertEquals(expected[k], read[k].re, 0);
		}
		assertEquals(3, new SamplesParser(new StringReader("1.0 | 2.0 | 3.0\n")).Start().length);
		try {
			new SamplesParser(new StringReader("1.0, x, 2.0")).Start();
			throw new AssertionError("a letter is no delimiter");
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("<ILLEGAL> \"x"));
		}
	}

	@Test
	public void savedWithAUserDelimiterReadsBack() throws Exception {
		String name = new File(folder.getRoot(), "d.txt").getPath();
		String[] lines = Session.run("ds(x)=vector(1,-2,3e10); saveS(ds,\"" + name + "\",\"\t\"); dl(x)=loadS(\"" + name
				+ "\",2,0.5); printS(dl);");
		// The tab passed to saveS is read back by loadS, which takes start 2 and step 0.5 from its
		// own arguments.
		assertEquals("dl( x )=samples( 2.0, 0.5, 1.0, -2.0, 3.0E10 );", lines[3]);
	}

	@Test
	public void badArgumentsAreReported() throws Exception {
		Session session = new Session("es(x)=vector(1,2,3,4); e1(x)=sampleN(sin,0,1,2); e2(x)=reverseFilter(es);"
				+ " e3(x)=appendS(es,samples(0,2,1,2,3)); printS(sin); e4(x)=truncateS(es,2,1);");
		// One message per failed statement, in order: sampleN asked for 2 samples, a filter with
		// four taps, appendS of steps 1 and 2, printS of a built-in, and truncateS with end 1
		// before start 2.
		assertArrayEquals(new String[] { "number of samples should be > 3...", "filter length should be odd...",
				"both functions should have the same step...", "sin is not a sampled function...",
				"end index should be greater than the start index..." }, session.err.split("\n"));
	}

	@Test
	public void aFailedDefinitionLeavesNoNameButKeepsAnOldDefinition() throws Exception {
		Session session = new Session("fw(x)=vector(1,2); fw(1); fs(x)=vector(1,2,3); fs(x)=vector(1,2); lengthS(fs);");
		// The failed fw definition leaves no fw, so fw(1) fails too; the failed redefinition of fs
		// keeps the three samples it had.
		assertEquals("samples takes at least 3 arguments...\nfw - function doesn't exist...\n"
				+ "samples takes at least 3 arguments...\n", session.err);
		assertEquals("3.0", session.lines()[1]);
	}

	@Test
	public void aGeneratedFunctionFollowsTheFunctionsItWasMadeFrom() throws Exception {
		String[] lines = Session.run("gg(x)=sin(x); gu(x)=sampleN(gg,0,0.5,4); gg(x)=cos(x); printS(gu);"
				+ " gn=8; gv(x)=sampleN(sin,0,0.1,gn); gn=16; lengthS(gv);"
				+ " gs(x)=vector(1,2,3,4); gf(x)=fft(gs); gs(x)=vector(0,0,0,0); printS(gf);");
		// Redefining gg as cos recomputes gu at 0, 0.5, 1 and 1.5. The variable gn sets gv's
		// length each time it is read, and gf follows gs down to all zeros.
		assertSamples(new double[] { 1, Math.cos(0.5), Math.cos(1), Math.cos(1.5) }, lines[3]);
		assertEquals("16.0", lines[7]);
		assertSamples(new double[] { 0, 0, 0, 0 }, lines[11]);
	}

	@Test
	public void aCloneIsASnapshot() throws Exception {
		String[] lines = Session.run("cs(x)=vector(1,2,3); ce(x)=cloneS(cs); elemS(cs,0,5); startS(cs,2);"
				+ " cs(x)=vector(7,7,7); printS(ce); printDep(ce);");
		// The clone keeps 1, 2, 3 with start 0 through elemS, startS and the redefinition of cs,
		// while printDep still lists it as cloneS( cs ).
		assertEquals("ce( x )=samples( 0.0, 1.0, 1.0, 2.0, 3.0 );", lines[5]);
		assertEquals("", lines[6]);
		assertEquals("cs( x )=vector( 7.0, 7.0, 7.0 );", lines[7]);
		assertEquals("ce( x )=cloneS( cs );", lines[8]);
	}

	@Test
	public void definitionsOfSampledFunctionsArePrinted() throws Exception {
		String[] lines = Session.run("ps(x)=vector(1,2,3); pa(x)=appendS(ps,ps); elemS(ps,0,4); printDef(pa);"
				+ " ph(x)=pa(x)*2; printGen(pa, ps, ph); printS(ph); printDep(ph);");
		// printGen prints the samples of each generated function and a note for ph, which has a
		// formula. printS(ph) still samples it over pa's start and step, doubling 4, 2, 3.
		// printDep lists ps, pa and ph in that order, with ps shown by its vector definition.
		assertArrayEquals(new String[] { "pa( x )=appendS( ps, ps );", "", "ph( x )=multiply( pa( x ), 2.0 );",
				"pa( x )=samples( 0.0, 1.0, 4.0, 2.0, 3.0, 4.0, 2.0, 3.0 );", "ps( x )=samples( 0.0, 1.0, 4.0, 2.0, 3.0 );",
				"// ph( x ) is not a GeneratorFunction...", "",
				"ph( x )=samples( 0.0, 1.0, 8.0, 4.0, 6.0, 8.0, 4.0, 6.0 );", "", "ps( x )=vector( 1.0, 2.0, 3.0 );",
				"pa( x )=appendS( ps, ps );", "ph( x )=multiply( pa( x ), 2.0 );" },
				java.util.Arrays.copyOfRange(lines, 3, 15));
	}

	@Test
	public void rungeKuttaResultsFollowEveryInput() throws Exception {
		String[] lines = Session.run("qf(y,t)=-y; q0=1; qa=0; qb=1; qn=10; rk1(qf,q0,qa,qb,qn,\"qs\"); qd(x)=qs_0(x)*2;"
				+ " q0=2; elemS(qs_0,0); qn=20; lengthS(qs_0); qb=2; elemS(qs_0,10); qf(y,t)=y; elemS(qs_0,10); qd(0);");
		// Each variable handed to rk1 is read again: q0 = 2 makes the first sample 2, qn = 20 the
		// length 20, and qb = 2 a step of 0.1, so sample 10 is t = 1. qf = y turns exp(-1) into
		// exp(1), and qd follows: 2*2 = 4.
		assertEquals("2.0", lines[9]);
		assertEquals("20.0", lines[11]);
		assertEquals(2 * Math.exp(-1), Double.parseDouble(lines[13]), 1e-6);
		assertEquals(2 * Math.exp(1), Double.parseDouble(lines[15]), 1e-5);
		assertEquals(4, Double.parseDouble(lines[16]), 1e-9);
	}
}
