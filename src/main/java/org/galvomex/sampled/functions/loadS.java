/*
 * Reads complex sample values from a file with SamplesParser and produces a sampled function from
 * them. Start and step come from the real parts of the second and third arguments. The first
 * argument must be a string holding the file name.
 */
package org.galvomex.sampled.functions;

import java.io.FileReader;

import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GeneratorFunction;
import org.galvomex.sampled.Samples;
import org.galvomex.sampled.parser.SamplesParser;
import org.netlib.math.complex.Complex;

public class loadS extends GeneratorFunction {
    public loadS()
    {
        mNumberOfArguments = 3;
    }

    public DefinedFunction generate(Complex[] arguments) throws ComplexFunctionException {
        if(arguments == null || arguments.length != 3)
            throw new ComplexFunctionException("loadS takes three arguments...");
        String filename = FunctionHelper.ensureString(arguments[0]);
        double start, step;
        Complex[] s;

        start = FunctionHelper.ensureComplex(arguments[1]).re;
        step = FunctionHelper.ensureComplex(arguments[2]).re;
        // try-with-resources closes the reader on success and failure. Any open, read or parse
        // error becomes a ComplexFunctionException carrying only the original message.
        try (FileReader reader = new FileReader(filename)) {
            s = new SamplesParser(reader).Start();
            return new DefinedFunction(new Samples(start, step, s));
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
    }
}
