package org.galvomex.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.io.GalvomexIO;
import org.galvomex.utils.CommandLineInitializer;
import org.galvomex.utils.Utils;
import org.galvomex.utils.UtilsException;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that loads a given script file and returns the result of loading it.
 */
public class loadScript extends ComplexFunction {

    public loadScript() {
        mNumberOfArguments = 1;
    }

    public Complex invoke(Complex[] parameters) throws Exception {
        // Only an array of exactly one argument is accepted; null or any other length throws the
        // usage message.
        if ((parameters != null) && (parameters.length == 1)) {
            try {
                // Check the String (the filename)
                return CommandLineInitializer.loadFile(Utils.normalizeFileName(FunctionHelper.ensureString(parameters[0])));
            } catch (Exception e) {
                // The rethrown exception carries an empty message, so this printout is where the
                // cause appears.
                GalvomexIO.err.println(e); // print the exception (the file name stuff...)
                throw new UtilsException("");
            }

        }
        else {
            throw new UtilsException("loadScript takes one parameter...");
        }
    }
}
