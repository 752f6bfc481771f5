/*
 * Runs a program string through the console interpreter with in-memory streams, waits until the
 * interpreter calls back that the run ended, and keeps what went to out and to err as strings.
 */
package org.galvomex;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.galvomex.interpreter.Galvomex;
import org.galvomex.io.GalvomexIO;
import org.galvomex.io.IOStructure;

/**
 * Runs statements as the terminal program does and keeps what it printed.
 */
public class Session {
	public final String out;
	public final String err;

	public Session(String program) throws InterruptedException {
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		CountDownLatch done = new CountDownLatch(1);

		// outBytes is passed twice, so whatever the interpreter writes to either of those streams
		// lands in out; the callback counts the latch down.
		Galvomex.workWithConsole(new IOStructure(new StringReader(program), outBytes, errBytes,
				GalvomexIO.nullOutput, outBytes, done::countDown), false);

		// A run that never ends fails the test after 60 seconds instead of hanging it.
		if (!done.await(60, TimeUnit.SECONDS)) {
			throw new AssertionError("the session did not end");
		}

		out = outBytes.toString();
		err = errBytes.toString();
	}

	/** The printed lines, results and messages in order. */
	public String[] lines() {
		return out.split("\n");
	}

	public static String[] run(String program) throws InterruptedException {
		return new Session(program).lines();
	}
}
