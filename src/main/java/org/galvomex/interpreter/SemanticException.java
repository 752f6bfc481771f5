package org.galvomex.interpreter;

/**
 * A statement that parses but can not be linked or evaluated, such as a call of an unknown name.
 */
public class SemanticException extends Exception {
	public SemanticException(String message) {
		super(message);
	}
}
