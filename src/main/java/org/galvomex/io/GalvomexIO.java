package org.galvomex.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The streams the whole program writes to: results to out, errors to err, messages to info.
 */
public class GalvomexIO {
	public static PrintStream out = System.out;
	public static PrintStream err = System.err;
	public static PrintStream info = System.out;

	/** Discards what is written. */
	public static final OutputStream nullOutput = OutputStream.nullOutputStream();

	/**
	 * Points out, err and info at the streams of io.
	 */
	public static void set(IOStructure io) {
		out = printStream(io.out);
		err = printStream(io.err);
		info = printStream(io.info);
	}

	/**
	 * One byte a character, as the console's output stream reads them.
	 */
	protected static PrintStream printStream(OutputStream stream) {
		if (stream instanceof PrintStream) {
			return (PrintStream) stream;
		}
		return new PrintStream(stream, true, StandardCharsets.ISO_8859_1);
	}
}
