package org.galvomex.plugin;

import java.util.Vector;

import org.galvomex.function.ComplexFunction;

/**
 * A painting thread that shows functions.
 */
public interface FunctionPlot {
	void addFunction(ComplexFunction function);

	Vector getFunctions();
}
