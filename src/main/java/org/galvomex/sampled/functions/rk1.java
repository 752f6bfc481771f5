/*
 * Sets up a Runge-Kutta solver that stays tied to its inputs instead of computing once. The
 * primary RungeKuttaFunction, named base_0, is registered as change listener on every derivative,
 * initial value, a, b and N argument and receives them through its setters. The outputs base_1
 * onward are created as its peers, init is called last, and the equation count is returned.
 */
package org.galvomex.sampled.functions;

import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.DefinedFunction;
import org.galvomex.function.FunctionHelper;
import org.galvomex.function.RungeKuttaFunction;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.io.GalvomexIO;
import org.netlib.math.complex.Complex;

/**
* RungeKutta example
* Solves system of n equations with a RungeKuttaFunction that listens
* to changes of its arguments.
*/
public class rk1 extends ComplexFunction {
    
    public rk1() {
        mNumberOfArguments = -1;
    }

    public Complex invoke(Complex[] arguments) throws Exception {

        // The layout matches rk: n derivatives, n initial values, then a, b, N and the name, so 8
        // arguments give n = 2 with the name at index 7.
        int n = (arguments.length-4)/2;

        Vector functions = new Vector();

        String results_base_name = 
            FunctionHelper.ensureString(arguments[2*n+3]);


        String info_message = "New function registered: ";

        RungeKuttaFunction rk;

        // primary
        rk = new RungeKuttaFunction (results_base_name + "_" + 0);
        GalvomexIO.info.println(info_message + results_base_name + "_" + 0);

        int i = 0;

        // Each derivative argument must also be a SimpleNode, or the cast throws before any
        // further setup.
        for (i = 0; i<n; i++) {
            functions.add(FunctionHelper.ensureDefinedFunction(arguments[i]));
            ((SimpleNode)arguments[i]).addChangeListener(rk);
        }

        rk.setFunctions(functions);

        // get initial values:
        DefinedFunction[] initial = new DefinedFunction[n];

        // Initial values are kept as functions rather than numbers so rk is notified when they
        // change.
        for (i = 0; i<n; i++) {
            DefinedFunction df = FunctionHelper.ensureDefinedFunction(arguments[n+i]);
            initial[i] = df;
            df.addChangeListener(rk);
        }

        rk.setInitialValues(initial);

        DefinedFunction defined_a = 
            FunctionHelper.ensureDefinedFunction(arguments[2*n]);
        defined_a.addChangeListener(rk);
        rk.setTimeBegin(defined_a);

        DefinedFunction defined_b = 
            FunctionHelper.ensureDefinedFunction(arguments[2*n + 1]);
        defined_b.addChangeListener(rk);
        rk.setTimeEnd(defined_b);

        DefinedFunction defined_N = 
            FunctionHelper.ensureDefinedFunction(arguments[2*n + 2]);
        defined_N.addChangeListener(rk);
        rk.setLength(defined_N);


        // secondary

        RungeKuttaFunction[] al = new RungeKuttaFunction[n-1];

        for (i = 1; i<n; i++) {
            al[i-1] = new RungeKuttaFunction (results_base_name + "_" + i);
            GalvomexIO.info.println(info_message + results_base_name + "_" + i);
        }

        rk.setPeers(al);

        // init runs only after functions, initial values, range, length and peers have all been
        // set.
        rk.init();

        return new Complex(n, 0); 

    }
}
