/*
 * Returns the imaginary part of the argument as a real value; for example 3+4i gives 4+0i.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: imag(z)
 */
public class imag extends ComplexFunction {
	public imag() {
		mNumberOfArguments = 1;
	}

	@Override
	public Complex invoke(Complex[] args) {
		return new Complex(args[0].im, 0.0);
	}
}
