package org.galvomex.graphics;

import org.galvomex.interpreter.ParseException;

/**
 * Failure of the window store, such as an unknown window number. It is a ParseException, so the
 * scripting API reports it as it reports a faulty program.
 */
public class GraphicsStoreException extends ParseException {
	public GraphicsStoreException(String message) {
		super(message);
	}
}
