/*
 * Feeds statement strings to the console interpreter through Session and compares the printed
 * lines, or the error text, with fixed strings. Two tests also call the Scripting API and its
 * ParseException directly. Each result prints on its own line in statement order, so tests pick
 * results out by index.
 */
package org.galvomex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.galvomex.function.DefinedFunction;
import org.galvomex.interpreter.ParseException;
import org.galvomex.utils.functions.debug;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netlib.math.complex.Complex;

/**
 * The language at the terminal: one test a job, then the rules the jobs rest on.
 */
public class InterpreterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void plainMessages() {
		// Runs once, before the first test of the class, so every message below is compared with
		// debug mode off.
		debug.setDebugMode(false);
	}

	@Test
	public void complexArithmeticComparisonsAndLogic() throws Exception {
		// Worked values: (1+2i)*(1-2i) is 1+4 = 5, and (1+2i)/(3+4i) is (11+2i)/25 = 0.44+0.08i.
		// 3i>2 printing 1.0 shows the comparison is not made on the real part alone, since 0 > 2
		// is false.
		assertArrayEquals(new String[] { "5.0", "1024.0", "1.0", "1.0", "(0.44+0.08i)", "1.0", "0.0", "1.0" },
				Session.run("(1+2i)*(1-2i); 2^10; 0^0; 3>2; (1+2i)/(3+4i); 3i>2; 1==2; 1!=2;"));
	}

	@Test
	public void elementaryFunctions() throws Exception {
		String[] lines = Session.run("abs(3+4i); sin(0); exp(1); log(E); conj(3+4i); sqrt(4); sqrt(-4);");
		// Only the first six lines are compared whole; for sqrt(-4) the real part is printed as
		// well, and only the ending "2.0i)" is fixed.
		assertArrayEquals(new String[] { "5.0", "0.0", String.valueOf(Math.E), "1.0", "(3.0-4.0i)", "2.0" },
				java.util.Arrays.copyOf(lines, 6));
		assertTrue(lines[6], lines[6].endsWith("2.0i)"));
	}

	@Test
	public void constantsAndRealHelpers() throws Exception {
		String[] lines = Session.run("Pi; round(2.5); max(1,5,3); sum(1,2,3); nextpow2(5); rand;");
		// round(2.5) rounds up to 3, and nextpow2(5) is 3 because 2^3 = 8 is the first power of
		// two not below 5.
		assertArrayEquals(new String[] { String.valueOf(Math.PI), "3.0", "5.0", "6.0", "3.0" },
				java.util.Arrays.copyOf(lines, 5));
		// each part lies in [0, 1): below 0.001 it prints in E notation, and a part 0 is left out
		String part = "(0\\.\\d+|\\d\\.\\d+E-\\d+)";
		assertTrue(lines[5], lines[5].matches("\\(" + part + "\\+" + part + "i\\)|" + part + "i?"));
	}

	@Test
	public void conditionsAndBooleanLogic() throws Exception {
		assertArrayEquals(new String[] { "10.0", "0.0", "1.0", "1.0", "0.0", "1.0", "1.0", "1.0" },
				Session.run("if 2>1 then 10 else 20; and(1,0); xor(1,0); True; 1&0; 1|0; 1^^0; !0;"));
	}

	@Test
	public void userFunctionsVariablesRecursionAndMeta() throws Exception {
		Session session = new Session("f(x)=x^2+1; f(3); a=2; a*3; fact(n)=if n<=1 then 1 else n*fact(n-1); fact(5);"
				+ " g(x)=x+1; h(x)=[sin(g)]; h(0); f(1,2); nothing(1); r(x,x)=1; sin(x)=1; f(2);");
		String[] lines = session.lines();
		assertEquals("10.0", lines[1]);
		assertEquals("6.0", lines[3]);
		assertEquals("120.0", lines[5]);
		assertEquals("h( x )=sin( g( x ) );", lines[7]);
		assertEquals(String.valueOf(Math.sin(1)), lines[8]);
		assertEquals("5.0", lines[9]);
		assertArrayEquals(new String[] { "f - called with wrong number of arguments...",
				"nothing - function doesn't exist...", "Repeating or nonvariable arguments.",
				"Trying to override Java defined function." }, session.err.split("\n"));
	}

	@Test
	public void integrationAndDifferentiation() throws Exception {
		String[] lines = Session.run("quad(sin,0,Pi); g(x)=x*x; diff(g,0,3);");
		// lines[1] is the echo of g's definition; the derivative of x*x is 2x, which is 6 at x =
		// 3.
		assertEquals(2.0, Double.parseDouble(lines[0]), 1e-9);
		assertEquals(6.0, Double.parseDouble(lines[2]), 1e-5);
	}

	@Test
	public void stringsTypeTestsAndUtilities() throws Exception {
		Session session = new Session("string(\"x=\",1+1); typeOf(\"s\"); isFunction(sin); info;"
				+ " u(x)=x*2; printDef(u); printTree(u); rename(u,\"v\"); v(2); debugParser(0); sleep(10); printClassPath; exit; u(1);");
		String out = session.out;
		// Each check fixes one slice of out: printDef and printTree show u as multiply, and rename
		// prints the old name u before v(2) gives 4.0. err stays empty even though u(1) follows
		// exit.
		assertTrue(out, out.startsWith("x=2.0\nString\n1.0\nGalvoMex version 1.5"));
		assertTrue(out, out.contains("u( x )=multiply( x, 2.0 );\n\nCall = multiply( x0, 2.0 )"));
		assertTrue(out, out.contains("\nu\n4.0\n0.0\n0.0\n"));
		assertTrue(out, out.endsWith("\n0.0\n"));
		assertEquals("", session.err);
	}

	@Test
	public void scriptsLoadAndReportMissingFiles() throws Exception {
		File script = folder.newFile("t.frd");
		try (FileWriter writer = new FileWriter(script)) {
			writer.write("sq(x)=x*x;\nt1=sq(4);\n\"done\";\n");
		}
		Session session = new Session("loadScript(\"" + script.getPath() + "\"); sq(5); t1; loadScript(\"missing.frd\");");
		// There are exactly three lines, so the script's definition and assignment print nothing
		// and neither does loadScript itself, yet sq and t1 stay defined afterwards.
		assertArrayEquals(new String[] { "done", "25.0", "16.0" }, session.lines());
		assertTrue(session.err, session.err.startsWith("java.io.FileNotFoundException: missing.frd"));
	}

	@Test
	public void javaScriptingApi() throws Exception {
		Scripting scripting = new Scripting();
		assertEquals(9.0, scripting.exec("f(x)=x^2; f(3);").re, 0);
		assertNull(scripting.exec(null));
		DefinedFunction g = scripting.def_f("apiG(x)=sin(x)+1;");
		assertEquals(1.0, g.invoke(new Complex[] { new Complex(0) }).re, 0);
		// def_f registers the function so that the static get_f and query_f and this instance's
		// symbol table all return the same object.
		assertEquals(g, Scripting.get_f("apiG"));
		ArrayList<String> keys = Scripting.query_f("apiG");
		assertEquals("[apiG]", keys.toString());
		assertEquals(g, scripting.getSymbTable().get("apiG"));
		try {
			scripting.def_f("1+1;");
			throw new AssertionError("not a definition");
		} catch (ParseException e) {
			assertEquals("Not a function definition: 1+1;", e.getMessage());
		}
	}

	@Test
	public void aFaultyStatementIsReportedAndTheNextOneRuns() throws Exception {
		Session session = new Session("1+;\n2*)3; 4; \"a\\\"b\"; // comment\n 5;");
		assertArrayEquals(new String[] { "4.0", "a\"b", "5.0" }, session.lines());
		// Each malformed statement reports one parse error and is skipped. The escaped quote and
		// the // comment are read as such. split yields one more piece than there are occurrences,
		// hence the minus one.
		assertEquals(2, session.err.split("Encountered").length - 1);
	}

	@Test
	public void precedenceAndNumbers() throws Exception {
		// -2^2 is -4, so ^ binds tighter than unary minus; 2^3^2 is 2^9 = 512, so ^ groups from
		// the right.
		assertArrayEquals(new String[] { "-4.0", "512.0", "7.0", "1.0", "2.5i", "1.0E-5", "1.0" },
				Session.run("-2^2; 2^3^2; 1+2*3; 1+1<3 & 2>1; 2.5i; 1e-5; i*-i;"));
	}

	@Test
	public void printedNumbersReadBackAsOneFactor() throws Exception {
		Complex z = new Complex(1.5, -2.0);
		assertEquals("(1.5-2.0i)", z.toString());
		// The printed form of a complex number, pasted after 2*, must read back as one
		// parenthesized factor and give the same output as typing it.
		assertEquals(new Session("2*" + z + ";").out, new Session("2*(1.5-2i);").out);
	}
}
