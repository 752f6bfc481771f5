/*
 * Takes the square root as x^0.5 through power, whose zero-base branch returns 0 directly, so
 * sqrt(0) yields 0+0i rather than NaN.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: sqrt(x)
 */
public class sqrt extends ComplexFunction {
	public sqrt() {
		mNumberOfArguments = 1;
	}

	@Override
	public Complex invoke(Complex[] args) {
		return new power().invoke(new Complex[] {
		// So 0.0^0.5 doesn't cause NaN's
		args[0], new Complex(0.5, 0.0) });
	}
}
