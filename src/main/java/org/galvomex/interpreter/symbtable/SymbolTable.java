package org.galvomex.interpreter.symbtable;

import java.util.Hashtable;

import javax.swing.event.ChangeListener;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.DefinedFunction;
import org.galvomex.utils.ClassPathHacker;

/**
 * The global table of functions by name. A built-in function is the class of that simple name in
 * one of the *.functions packages; it is loaded the first time its name is asked for and kept in
 * the table, so a user definition can not take its name.
 */
public class SymbolTable extends Hashtable<String, ComplexFunction> {

	protected static final String[] sFunctionPackages = { "org.galvomex.complex.functions",
			"org.galvomex.math.functions", "org.galvomex.sampled.functions",
			"org.galvomex.graphics.functions", "org.galvomex.graphics.utils.functions",
			"org.galvomex.utils.functions", "org.galvomex.sound.sampled.functions" };

	public static class Factory {
		protected static final SymbolTable sTheTable = new SymbolTable();

		public static SymbolTable getTheTable() {
			return sTheTable;
		}
	}

	/**
	 * @return the function of that name, null when there is none
	 */
	@Override
	public synchronized ComplexFunction get(Object name) {
		ComplexFunction function = super.get(name);

		if (function == null && name instanceof String) {
			function = loadBuiltIn((String) name);

			if (function != null) {
				put((String) name, function);
			}
		}

		return function;
	}

	protected static ComplexFunction loadBuiltIn(String name) {
		for (String pkg : sFunctionPackages) {
			try {
				Class<?> c = Class.forName(pkg + "." + name, true, ClassPathHacker.getLoader());

				if (ComplexFunction.class.isAssignableFrom(c)) {
					return (ComplexFunction) c.getConstructor().newInstance();
				}
			} catch (Exception | LinkageError e) {
				// not in this package (a case-insensitive file system gives a LinkageError)
			}
		}

		return null;
	}

	/**
	 * Removes the listener from every defined function.
	 * @return the number of listeners removed
	 */
	public synchronized int removeChangeListener(ChangeListener listener) {
		int removed = 0;

		for (ComplexFunction function : values()) {
			if (function instanceof DefinedFunction) {
				removed += ((DefinedFunction) function).removeChangeListener(listener);
			}
		}

		return removed;
	}
}
