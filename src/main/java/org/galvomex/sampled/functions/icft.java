/*
 * Turns a sampled function's evaluated samples into a continuous expression, the sum of each
 * sample times E^(-i*k*x) for its index k. It builds this as definition text and hands it to the
 * scripting interpreter. The definition always uses the same function name, and an empty sample
 * list yields the constant 0.
 */
package org.galvomex.sampled.functions;

import org.galvomex.Scripting;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.interpreter.ParseException;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class icft extends GeneratorFunction {
    Scripting mScripting = new Scripting();
    public icft()
    {
        mNumberOfArguments = 1;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        Samples s;
        if(arguments == null || arguments.length != 1)
            throw new ComplexFunctionException("icft takes 1 argument...");
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        // The text reads like "_fake_icft_fun(x) = c0*E^(-i*0*x) + c1*E^(-i*1*x);" with each
        // coefficient written by Complex.toString, and the interpreter must parse that form back.
        String command = "_fake_icft_fun(x) = ";
        boolean first = true;
        for(int i = 0; i < s.samples.length; i++) {
            if(!first) command += " + ";
            first = false;
            command += s.samples[i].toString() + "*E^(-i*" + i + "*x)";
        }
        if(first) command += "0";
        command += ";";
        try {
            return mScripting.def_f(command);
        }
        catch(ParseException e) {
            throw new ComplexFunctionException(e.getMessage());
        }
    }
}
