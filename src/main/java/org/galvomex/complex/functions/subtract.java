/*
 * Subtracts y from x part by part; for example (5+2i)−(1+4i) gives 4−2i, and only args[0] and
 * args[1] are read.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: subtract(x, y)
 */
public class subtract extends ComplexFunction {
	public subtract() {
		mNumberOfArguments = 2;
	}

	@Override
	public Complex invoke(Complex[] args) {
		return (new Complex(args[0].re - args[1].re, args[0].im - args[1].im));
	}
}
