package org.galvomex.utils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import org.galvomex.interpreter.Galvomex;
import org.galvomex.io.GalvomexIO;
import org.galvomex.io.IOStructure;
import org.galvomex.io.gui.GalvomexConsole;
import org.netlib.math.complex.Complex;

/**
 * Starts the program from its command line: -load FILE runs a script first (the flag may be
 * repeated), -in TEXT runs that text instead of reading standard input. The value galvomex of
 * -in, -err or -info opens the console window as the main application: -in galvomex reads the
 * statements typed there and prints the results there, -err and -info galvomex print errors and
 * messages there.
 */
public class CommandLineInitializer {

	public static void init(String[] args) {
		Vector<String> loads = new Vector<String>();
		String in = null;
		String err = null;
		String info = null;

		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-load") && i + 1 < args.length) {
				loads.add(args[++i]);
			} else if (args[i].equals("-in") && i + 1 < args.length) {
				in = args[++i];
			} else if (args[i].equals("-err") && i + 1 < args.length) {
				err = args[++i];
			} else if (args[i].equals("-info") && i + 1 < args.length) {
				info = args[++i];
			} else {
				GalvomexIO.err.println("Unknown argument: " + args[i]);
			}
		}

		GalvomexConsole console = null;
		if ("galvomex".equals(in) || "galvomex".equals(err) || "galvomex".equals(info)) {
			console = new GalvomexConsole(true, "", ExecutionMode.getGalvomexPath());
		}

		Reader input = (in == null) ? new InputStreamReader(System.in) : new StringReader(in);
		OutputStream output = System.out;
		GalvomexConsole onClose = null;
		if ("galvomex".equals(in)) {
			input = console.asReader();
			output = console.asOutputStream();
			onClose = console;
		}
		OutputStream errors = "galvomex".equals(err) ? console.asOutputStream() : System.err;
		OutputStream messages = "galvomex".equals(info) ? console.getInfoOutpStream() : System.out;
		IOStructure io = new IOStructure(input, output, errors, GalvomexIO.nullOutput, messages, onClose);
		GalvomexIO.set(io);

		for (String file : loads) {
			try {
				loadFile(Utils.normalizeFileName(file));
			} catch (Exception e) {
				GalvomexIO.err.println(e);
			}
		}

		Galvomex.workWithConsole(io, true);
	}

	/**
	 * Runs a script file with an interpreter of its own.
	 * @return the value of its last statement
	 */
	public static Complex loadFile(String fileName) throws Exception {
		Reader reader = new FileReader(fileName);

		try {
			return new Galvomex(reader).ProcessStream();
		} finally {
			reader.close();
		}
	}
}
