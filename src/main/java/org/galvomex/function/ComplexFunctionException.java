package org.galvomex.function;

/**
 * A function that can not work on the arguments it was given.
 */
public class ComplexFunctionException extends Exception {
	public ComplexFunctionException(String message) {
		super(message);
	}
}
