package org.galvomex.graphics.functions;

import java.io.FileNotFoundException;
import java.util.Vector;

import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GraphicsFunction;
import org.galvomex.function.Transform;
import org.galvomex.graphics.ModelFactory;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.io.GalvomexIO;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.algorithm.IterFractThread;
import org.galvomex.plugin.beans.IterFractPlugIn;
import org.netlib.math.complex.Complex;

/**
 * Arguments are groups of four, function, value, function, value, optionally followed by one model
 * label.
 */
public class iterFract extends GraphicsFunction
{
    public iterFract()
    {
        mNumberOfArguments = -1;
    }

    /**
     * Invokes the plugin 'IterFract'.
     */
    @Override
    public Complex doGraphics(Complex[] args) throws Exception
    {
        return doGraphics("IterFractPlugIn", args);
    }

    /**
     * Does 'core' processing of arguments.
     */
    @Override
    protected void processCoreArgs(Complex[] args)
    {
        String modelLabel = null;
        try
        {
            //fill up vector for transform
            do
            {
                //try to catch exception on getting complex function
                //if that happens, do getting for model file
                Vector v = new Vector();
                // A non-function argument or an index past the end throws, and that exception is
                // the only way out of the loop.
                v.add(FunctionHelper.ensureComplexFunction(args[mArgsOffset]));
                v.add(FunctionHelper.ensureComplexFunction(args[mArgsOffset + 2]));

                Transform t = new Transform(
                        v,
                        FunctionHelper.ensureComplex(args[mArgsOffset + 1]),
                        FunctionHelper.ensureComplex(args[mArgsOffset + 3]));

                //add it to algorithm
                ((IterFractThread) mPlugIn.getAlgorithm()).setTransform(t);

                //if achieved this far, add it to notification updater
                for (int co = 0; co < 4; co++) //we know in advance size=4
                {
                    // Plain values are not SimpleNode; their cast fails and those arguments are
                    // simply not watched.
                    try
                    {
                        ((SimpleNode)args[mArgsOffset + co]).addChangeListener(mPanel);
                    }
                    catch(Exception m){}
                }
                // The offset moves only after a whole group succeeds, so the first argument of a
                // failed group is read as the model label.
                mArgsOffset += 4;
            }
            //and so do long the getting-into-exception-takes-place, and fail
            while(true);
        }
        catch (Exception m)
        {
            // A missing or unusable model file still moves the offset past the label; any other
            // failure, such as no argument left, leaves it unchanged.
            try
            {
                //get model file and get samples from it...
                modelLabel = FunctionHelper.ensureString(args[mArgsOffset]);
                ((IterFractPlugIn) mPlugIn).initialObject = (DoublePoint[])ModelFactory.getModel(modelLabel);
                mArgsOffset++; //there was a model file
            }
            catch(FileNotFoundException fn)
            {
                //no argument found and file that doesn't exist
                GalvomexIO.err.println("No model named " + modelLabel + " was found.");
                mArgsOffset++; //skip the model argument
            }
            catch(ClassCastException c)
            {
                //no argument found, left with no initial object. or, model.samples() returned
                //not samples.
                GalvomexIO.err.println("Couldn't instantiate proper model from: " + modelLabel);
                mArgsOffset++; //skip the model argument
            }
            catch(Exception mm){}
        }
    }
}
