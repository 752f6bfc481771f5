package org.galvomex.io;

/**
 * Told when the interpreter session that reads from it ends.
 */
public interface CloseListener {
	void close();
}
