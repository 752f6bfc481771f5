/*
 * Returns 1+0i when both arguments match and 0+0i otherwise.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.FunctionHelper;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: equal(x, y)
 */
public class equal extends ComplexFunction {
	public equal() {
		mNumberOfArguments = 2;
	}

	@Override
	public Complex invoke(Complex[] args) {
		Complex result = new Complex();

		try {
			// Exact double comparison of both parts, so values differing by rounding, or any NaN
			// part, count as unequal.
			if (FunctionHelper.ensureComplex(args[0]).re == args[1].re
					&& args[0].im == args[1].im) {
				result.re = 1.0;
			}
		}
		// we can also compare SimpleNodes
		catch (Exception e) {
			// When ensureComplex throws, the arguments are compared by their toString text
			// instead.
			if (args[0].toString().equals(args[1].toString())) {
				result.re = 1.0;
			}
		}

		return result;
	}
}
