package org.galvomex.function;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.galvomex.interpreter.SimpleNode;
import org.netlib.math.complex.Complex;

/**
 * Tells what kind of value a function argument is: a number, a string or a function.
 */
public class FunctionHelper {

	/**
	 * The argument description of a one-argument sampled function: x.
	 */
	public static final HashMap<String, Integer> singleArgArgDescription = new HashMap<String, Integer>();

	static {
		singleArgArgDescription.put("x", 0);
	}

	/**
	 * @return the value itself, when it is a number (a constant counts)
	 */
	public static Complex ensureComplex(Complex value) throws ComplexFunctionException {
		if (value == null) {
			throw new ComplexFunctionException("A number is expected...");
		}

		if (value instanceof SimpleNode) {
			SimpleNode node = (SimpleNode) value;

			if (node.getText() != null) {
				throw new ComplexFunctionException("\"" + node.getText() + "\" is a string, a number is expected...");
			}

			if (node.getFunction() != null && node.getFunction().getNumberOfArguments() != 0) {
				throw new ComplexFunctionException(node.getFunction().getName() + " is a function, a number is expected...");
			}
		}

		return value;
	}

	/**
	 * @return the function the value stands for; a constant is no function
	 */
	public static ComplexFunction ensureComplexFunction(Complex value) throws ComplexFunctionException {
		if (value instanceof SimpleNode) {
			SimpleNode node = (SimpleNode) value;

			if (node.getText() == null && node.getFunction() != null
					&& node.getFunction().getNumberOfArguments() != 0) {
				return node.getFunction();
			}
		}

		throw new ComplexFunctionException(describe(value) + " is not a function...");
	}

	/**
	 * @return the defined function the value stands for, constants included; null for any other
	 *         value
	 */
	public static DefinedFunction ensureDefinedFunction(Complex value) {
		if (value instanceof SimpleNode && ((SimpleNode) value).getFunction() instanceof DefinedFunction) {
			return (DefinedFunction) ((SimpleNode) value).getFunction();
		}

		return null;
	}

	/**
	 * @return the defined function the value stands for, when it is based on samples
	 */
	public static DefinedFunction ensureSampledFunction(Complex value) throws ComplexFunctionException {
		DefinedFunction function = ensureDefinedFunction(value);

		if (function == null || !function.isBasedOnSampled()) {
			throw new ComplexFunctionException(describe(value) + " is not a sampled function...");
		}

		return function;
	}

	public static String ensureString(Complex value) throws ComplexFunctionException {
		if (value instanceof SimpleNode && ((SimpleNode) value).getText() != null) {
			return ((SimpleNode) value).getText();
		}

		throw new ComplexFunctionException(describe(value) + " is not a string...");
	}

	/**
	 * A value that stands for a variable, a function without arguments, is evaluated again, so it
	 * holds the variable's current value.
	 */
	public static void refreshVariable(Complex value) throws Exception {
		if (value instanceof SimpleNode && ((SimpleNode) value).getFunction() != null
				&& ((SimpleNode) value).getFunction().getNumberOfArguments() == 0) {
			SimpleNode.eval((SimpleNode) value, null);
		}
	}

	/** A function value is named, any other value shown. */
	protected static String describe(Complex value) {
		if (value instanceof SimpleNode && ((SimpleNode) value).getFunction() != null) {
			return ((SimpleNode) value).getFunction().getName();
		}
		return String.valueOf(value);
	}

	/**
	 * Records a defined function among the dependencies, once; a built-in has no definition to
	 * record.
	 */
	public static void processDependancy(ComplexFunction function, Vector<ComplexFunction> dependancies,
			HashSet<ComplexFunction> lookupTable) {
		if (function instanceof DefinedFunction && !dependancies.contains(function)) {
			dependancies.add(function);
		}
	}
}
