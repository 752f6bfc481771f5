/*
 * Adds two complex numbers part by part; for example (1+2i)+(3+4i) gives 4+6i, and only args[0]
 * and args[1] are read.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: add(x, y)
 */
public class add extends ComplexFunction {
	public add() {
		mNumberOfArguments = 2;
	}

	@Override
	public Complex invoke(Complex[] args) {
		return (new Complex(args[0].re + args[1].re, args[0].im + args[1].im));
	}
}
