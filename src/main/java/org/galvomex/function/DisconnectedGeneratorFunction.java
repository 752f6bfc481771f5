package org.galvomex.function;

/**
 * A generator whose function is a snapshot: it does not listen to the functions among its
 * arguments, so later changes of them do not reach the generated function.
 */
public abstract class DisconnectedGeneratorFunction extends GeneratorFunction {

	@Override
	protected void listenToArguments() {
	}
}
