/*
 * Opens a console window and wires it to the interpreter: its reader supplies input, its output
 * stream fills three output slots, one slot gets GalvomexIO.nullOutput.
 */
package org.galvomex;

import org.galvomex.interpreter.Galvomex;
import org.galvomex.io.GalvomexIO;
import org.galvomex.io.IOStructure;
import org.galvomex.io.gui.GalvomexConsole;

/**
 * Galvomex scripting API: console functions
 */
public class ScriptingConsole {
	public static GalvomexConsole console(String title) {
		GalvomexConsole result = new GalvomexConsole(false, title);
		IOStructure io = new IOStructure(result.asReader(), result
				.asOutputStream(), result.asOutputStream(), GalvomexIO.nullOutput,
				result.asOutputStream(), result);
		// The console is returned so callers can keep using it.
		Galvomex.workWithConsole(io, false);
		return result;
	}
}
