package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.netlib.math.complex.Complex;

/**
 * Function: complex power x^y
 */
public class power extends ComplexFunction {
	public power() {
		mNumberOfArguments = 2;
	}
	
	/**
	 * A zero exponent is checked first, so 0^0 gives 1. Any other power of zero gives 0, even a
	 * negative one.
	 */
	@Override
	public Complex invoke(Complex[] args) {
		Complex result = new Complex();

		// x^0 = 1 (including 0^0)
		if (args[1].re == 0.0 && args[1].im == 0.0) {
			result.re = 1.0;
			return result;
		} 
		// 0^x = 0
		else if (args[0].re == 0.0 && args[0].im == 0.0) {
			return result;
		} 
		// anything else goes to the library implementation
		return Complex.pow(args[0], args[1]);
	}
}
