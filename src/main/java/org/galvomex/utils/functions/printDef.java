package org.galvomex.utils.functions;

import java.util.Arrays;
import java.util.Enumeration;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.interpreter.symbtable.SymbolTable;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that prints all user defined functions in the symbol table.
 */
public class printDef extends ComplexFunction {

    public printDef() {
        mNumberOfArguments = -1;
    }

    /**
     * invokes function with the specified arguments.
     */
    public Complex invoke(Complex[] parameters) throws Exception {

        SymbolTable st = SymbolTable.Factory.getTheTable();
        // Sized from the table's entry count; the no-argument branch writes one string per key
        // into it.
        String res[] = new String[st.size()];
        String out = "";
        int ptr = 0;

        ComplexFunction cur;
        Enumeration keys;

        if ((parameters == null) || (parameters.length == 0)){ // No args print full defenition

            keys = st.keys();

            while (keys.hasMoreElements()) {
                res[ptr] = st.get(keys.nextElement()).toString();

                ptr++;
            } // end of while

            // Sorted so the listing does not depend on the table's key order.
            Arrays.sort(res);

            for (int i = 0; i < res.length; i++) {
                    out += res[i]+"\n";
            }
        }
        else { // There are args, print each
            // Each argument must be a function and is printed in the order given; the first
            // non-function argument aborts the whole call.
            for (int i = 0; i < parameters.length; i++) {
                cur = FunctionHelper.ensureComplexFunction(parameters[i]);
                out += cur.toString()+"\n";
            }
        }

        return new SimpleNode(out);
    }
}
