package org.galvomex.utils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import org.galvomex.interpreter.Galvomex;
import org.galvomex.io.GalvomexIO;
import org.galvomex.io.IOStructure;
import org.netlib.math.complex.Complex;

/**
 * Starts the program from its command line: -load FILE runs a script first (the flag may be
 * repeated), -in TEXT runs that text instead of reading standard input.
 */
public class CommandLineInitializer {

	public static void init(String[] args) {
		Vector<String> loads = new Vector<String>();
		String in = null;

		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-load") && i + 1 < args.length) {
				loads.add(args[++i]);
			} else if (args[i].equals("-in") && i + 1 < args.length) {
				in = args[++i];
			} else {
				GalvomexIO.err.println("Unknown argument: " + args[i]);
			}
		}

		Reader input = (in == null) ? new InputStreamReader(System.in) : new StringReader(in);
		IOStructure io = new IOStructure(input, System.out, System.err, GalvomexIO.nullOutput, System.out, null);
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
