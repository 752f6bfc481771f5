package org.galvomex.sampled.functions;

import java.io.FileWriter;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.sampled.Samples;
import org.netlib.math.complex.Complex;

public class saveS extends ComplexFunction {
    
    public saveS() {
        mNumberOfArguments = -1;
    }
    
    public Complex invoke(Complex[] arguments) throws Exception {
        if (arguments == null || arguments.length <2) 
            throw new ComplexFunctionException("saveS takes at least two arguments...");
        
        Samples s = null;
        try {
            s = FunctionHelper.ensureSampledFunction(arguments[0]).getEvaluatedSamples();
        } catch(Exception e) {
            throw new ComplexFunctionException(e.getMessage());
        }
        String fileName = FunctionHelper.ensureString(arguments[1]);
        String delimiter = ", ";
        // The third argument, when present, replaces the default ", " delimiter.
        if( arguments.length > 2) {
            delimiter = FunctionHelper.ensureString(arguments[2]);
        }
        
        // Any existing file with this name is overwritten.
        // Only real parts are written, with the delimiter between values and none at the end.
        // Three samples give "1.0, 2.0, 3.0", and an empty series gives an empty file.
        try (FileWriter fw = new FileWriter(fileName)) {
            for(int i=0; i<s.samples.length; i++) {
                if(i == s.samples.length-1) {
                    fw.write(String.valueOf(s.samples[i].re));
                } else {
                    fw.write(String.valueOf(s.samples[i].re) + delimiter);
                }
            }
        }
        
        // The result is the number of values written.
        return new Complex(s.samples.length);
    }
}
