package org.galvomex.interpreter.symbtable;

/**
 * Failure of the symbol table.
 */
public class SymbTableException extends Exception {
	public SymbTableException(String message) {
		super(message);
	}
}
