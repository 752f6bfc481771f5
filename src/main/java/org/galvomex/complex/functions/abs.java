/*
 * Returns the modulus of the first argument as a real-valued Complex; for example 3+4i gives
 * sqrt(9+16) = 5+0i.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: abs(x)
 */
public class abs extends ComplexFunction {
	public abs() {
		mNumberOfArguments = 1;
	}

	@Override
	public Complex invoke(Complex[] args) {
		return new Complex(StrictMath.sqrt(args[0].re * args[0].re + args[0].im
				* args[0].im), 0.0);
	}
}
