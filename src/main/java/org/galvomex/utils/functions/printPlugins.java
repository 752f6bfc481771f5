package org.galvomex.utils.functions;

import java.io.File;
import java.io.FileInputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.utils.ExecutionMode;
import org.netlib.math.complex.Complex;

/**
 * Builtin function that returns all plugged classes.
 */
public class printPlugins extends ComplexFunction {

    public printPlugins() {
        mNumberOfArguments = 0;
    }

    /**
     * invokes function with the specified arguments.
     */
    public Complex invoke(Complex[] parameters) throws ComplexFunctionException {
        String s = "";

        File dir = ExecutionMode.getBinDir();

        for (String file: dir.list()) {
            
            // This is a substring match: names containing both ".jar" and "galvomex" anywhere
            // qualify, e.g. galvomex.jar.bak as well as galvomex-core.jar.
            if ((file.indexOf(".jar") != -1) && (file.indexOf("galvomex") != -1)){

                // The path is rebuilt from the bin directory and the platform file separator.
                try (FileInputStream fileStream = new FileInputStream(ExecutionMode.getBinDir().getAbsolutePath()+System.getProperty("file.separator")+file);
                     JarInputStream jarStream = new JarInputStream(fileStream)) {

                    JarEntry entry = jarStream.getNextJarEntry();

                    while (entry != null) {
                        // Only file entries under org/galvomex/plugin/beans/ are listed; names
                        // containing '$' are left out, which drops nested and anonymous classes.
                        if (! entry.isDirectory() && (entry.getName().indexOf("org/galvomex/plugin/beans/") != -1) && (entry.getName().indexOf("$") == -1)) {
                            s += entry.getName()+"\n";
                        }
                        entry = jarStream.getNextJarEntry();
                        
                    } // while

                } catch (Exception e) {
                    // A jar that fails to read is reported and skipped; the remaining jars are
                    // still scanned.
                    System.out.println(e);
                }
                
            } // if is galvomex jar

        } // for

        return new SimpleNode(s);
    }
}
