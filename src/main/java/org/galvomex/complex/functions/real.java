/*
 * Returns the real part of the argument with a zero imaginary part; for example 3+4i gives 3+0i.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: real(z)
 */
public class real extends ComplexFunction {
	public real() {
		mNumberOfArguments = 1;
	}
	
	@Override
	public Complex invoke(Complex[] args) {
		return new Complex(args[0].re, 0.0);
	}
}
