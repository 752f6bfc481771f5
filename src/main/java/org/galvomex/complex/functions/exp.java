/*
 * Computes the complex exponential of the single argument on a fresh copy, so args[0] itself is
 * never passed on.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: exp(x)
 */
public class exp extends ComplexFunction {
	public exp() {
		mNumberOfArguments = 1;
	}

	@Override
	public Complex invoke(Complex[] args) {
		return (new Complex(args[0].re, args[0].im)).exp();
	}
}
