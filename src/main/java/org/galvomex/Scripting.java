package org.galvomex;

import java.io.StringReader;
import java.util.ArrayList;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.interpreter.Galvomex;
import org.galvomex.interpreter.ParseException;
import org.galvomex.interpreter.symbtable.SymbTableException;
import org.galvomex.interpreter.symbtable.SymbolTable;
import org.galvomex.utils.ExecutionMode;
import org.netlib.math.complex.Complex;

/**
 * Galvomex scripting API: command line functions
 */
public class Scripting {

	static {
		// Runs once when the class loads, before any interpreter is constructed.
		ExecutionMode.init();
	}
	
	/**
	 * The interpreter
	 */
	protected Galvomex mInterpreter = null;

	/**
	 * C'tor
	 */
	public Scripting() {
		// The interpreter starts on an empty reader; exec points it at new input on each call.
		mInterpreter = new Galvomex(new StringReader(""));
	}

	/**
	 * @return the interpreter
	 */
	public Galvomex getInterpreter() {
		return mInterpreter;
	}

	/**
	 * Executes a program (on the fly)
	 * 
	 * @param val
	 * @return complex result of the evaluation
	 * @throws ParseException
	 */
	public synchronized Complex exec(String val) throws ParseException {
		// A null program returns null and leaves the interpreter untouched.
		if (null == val) {
			return null;
		}

		mInterpreter.ReInit(new StringReader(val));
		return mInterpreter.ProcessStream();
	}

	/**
	 * Defines a complex function
	 * 
	 * @param val
	 *            Definition. Example: "def_f
	 *            f(x):sin(x)+cos(x)+exp(x)+log(x)+x^2"
	 * @return the defined function
	 * @throws ParseException
	 */
	public synchronized DefinedFunction def_f(String val) throws ParseException {
		// Any program whose result is not a defined function is rejected with a ParseException.
		DefinedFunction func = FunctionHelper.ensureDefinedFunction(exec(val));
		if (null == func) {
			throw new ParseException("Not a function definition: " + val);
		}

		return func;
	}

	/**
	 * 
	 * @param key
	 *            the key to look-up
	 * @return the function found in the symbol table
	 * @throws SymbTableException
	 */
	public static ComplexFunction get_f(String key)
			throws SymbTableException {
		// Static: reads the global symbol table, not tied to any Scripting instance.
		return SymbolTable.Factory.getTheTable().get(key);
	}

	/**
	 * Get a list of the current symbol table keys
	 * 
	 * @param criteria
	 *            a search prefix (and subsequently a filter)
	 * @return all the keys that start with the given criteria
	 * @throws SymbTableException
	 */
	public static ArrayList<String> query_f(String criteria)
			throws SymbTableException {
		Object[] keys = SymbolTable.Factory.getTheTable().keySet()
				.toArray();

		ArrayList<String> result = new ArrayList<String>();

		// Keys are cast to String; a prefix match means indexOf is exactly 0. Null criteria
		// returns every key.
		for (Object o : keys) {
			if (null == criteria || criteria == ""
					|| ((String) o).indexOf(criteria) == 0) {
				result.add((String) o);
			}
		}

		return result;
	}

	/**
	 * Returns a reference to the symbol table
	 * 
	 * @return the symbol table
	 * @throws SymbTableException
	 */
	public SymbolTable getSymbTable() throws SymbTableException {
		return SymbolTable.Factory.getTheTable();
	}
}
