/*
 * Joins the string form of every argument into one text and returns it as a SimpleNode, which the
 * return type shows is itself a Complex.
 */
package org.galvomex.complex.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * Complex functions: string(x1, x2, ..., xn)
 */
public class string extends ComplexFunction {
	public string() {
		mNumberOfArguments = -1;
	}

	@Override
	public Complex invoke(Complex[] args) {
		String str = "";
		// A null argument array yields an empty string; a null element is appended as the text
		// "null".
		if (null != args) {
			for (int i = 0; i < args.length; i++) {
				str = str + args[i];
			}
		}

		return new SimpleNode(str);
	}
}
