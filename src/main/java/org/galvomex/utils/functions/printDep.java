/*
 * Builtin that reports function dependencies as text. With arguments it returns the dependency
 * text of the first one, which goes through ensureDefinedFunction, and later arguments are
 * ignored. With none it walks every value in the shared symbol table, gathers DefinedFunctions
 * into one list and prints that list in reverse.
 */
package org.galvomex.utils.functions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.interpreter.symbtable.SymbolTable;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that prints dependencies in the symbol table.
 */
public class printDep extends ComplexFunction {

    public printDep() {
        mNumberOfArguments = -1;
    }

    /**
     * invokes function with the specified arguments.
     */
    public Complex invoke(Complex[] parameters) throws Exception {
        String ret = "";

        if ((parameters != null) && (parameters.length >= 1)) { // There some arg(s) print deps for the first.
            ret = FunctionHelper.ensureDefinedFunction(parameters[0]).getDependancies();

        } else {
            Vector list = new Vector();
            HashSet dList = new HashSet();

            SymbolTable st = SymbolTable.Factory.getTheTable();

            Collection entries = st.values();
            Iterator iter = entries.iterator();

            DefinedFunction cur;

            while(iter.hasNext()){

                try {
                    // Values that are not a DefinedFunction fail this cast and are skipped by the
                    // catch, which also swallows any failure from the two dependency calls.
                    cur = (DefinedFunction)iter.next();

                    // The same list and dList are passed for every entry, so each function adds to
                    // one pair of collections.
                    FunctionHelper.processDependancy(cur, list, dList);

                    cur.getDependancies(list, dList);

                } catch (Exception e) {
                    // Do nothing for wrong type.
                }
                
            } // end while

            for (int i = 0; i < list.size(); i++) {
                ret += ((ComplexFunction)list.get(list.size() - i - 1)).toString()+"\n";
            }
            
        } // end if no params

        return new SimpleNode(ret);
    }
}
