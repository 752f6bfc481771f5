package org.galvomex.graphics.functions;

import java.io.FileNotFoundException;
import java.util.Vector;

import org.galvomex.function.FunctionHelper;
import org.galvomex.function.GraphicsFunction;
import org.galvomex.function.Transform;
import org.galvomex.graphics.ModelFactory;
import org.galvomex.graphics.utils.Model3D;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.io.GalvomexIO;
import org.galvomex.plugin.algorithm.Transform3Thread;
import org.galvomex.plugin.beans.Transform3PlugIn;
import org.netlib.math.complex.Complex;

/**
 * Represents 3D transformation function - returns and start for this graphiccal
 * representation
 */
public class transform3 extends GraphicsFunction
{
  public transform3()
  {
    // The argument count varies: any number of six-argument transform groups, then an optional
    // model name.
    mNumberOfArguments = -1;
  }

  @Override
  public Complex doGraphics(final Complex[] sourceOfArgs)
      throws Exception
  {
    // default initvalues etc. - panel, addWindow basic stuff
    return doGraphics("Transform3PlugIn", sourceOfArgs);
  }

  @Override
  protected void processCoreArgs(final Complex[] sourceOfArgs)
  {
    // This loop ends only by an exception: running past the last argument or a group that can't be
    // converted. The offset moves on only after a whole group, so the failing group's first
    // argument is left for the model step.
    try
    {
      // read groups of six arguments (function, value) into transforms
      // until one of them fails; the rest is processed as the model
      for (; ; )
      {
        final Vector v = new Vector();
        v.add(FunctionHelper.ensureComplexFunction(sourceOfArgs[mArgsOffset]));
        v.add(FunctionHelper.ensureComplexFunction(sourceOfArgs[mArgsOffset + 2]));
        v.add(FunctionHelper.ensureComplexFunction(sourceOfArgs[mArgsOffset + 4]));

        // Within a group, offsets 0, 2 and 4 are functions and 1, 3 and 5 their values. For
        // example (f1, a, f2, b, f3, c, "cube") gives one transform, and "cube" is read at offset
        // 6.
        final Transform tr = new Transform(v, FunctionHelper.ensureComplex(sourceOfArgs[mArgsOffset + 1]),
            FunctionHelper.ensureComplex(sourceOfArgs[mArgsOffset + 3]),
            FunctionHelper.ensureComplex(sourceOfArgs[mArgsOffset + 5]));
        ((Transform3Thread) mPlugIn.getAlgorithm()).setTransform(tr);

        // Arguments that are not SimpleNode throw here and are skipped, so constants register no
        // listener.
        for (int i = 0; i < 6; i++)
        {
          try
          {
            ((SimpleNode) sourceOfArgs[mArgsOffset + i]).addChangeListener(mPanel);
          } catch (Exception e)
          {
            // we simply do nothing - it does not matter!
          }
        }
        mArgsOffset += 6;
      }
    } catch (Exception e)
    {
      // the next argument is taken as the name of the model
      String filename = null;
      boolean found = false;

      try
      {
        // If this argument is not a string, the generic catch leaves the offset where it is.
        filename = FunctionHelper.ensureString(sourceOfArgs[mArgsOffset]);

        ((Transform3PlugIn) mPlugIn).mModel = (Model3D) ModelFactory
            .getModel(filename);
        ((Transform3PlugIn) mPlugIn).mModel.init();
        found = true;
        mArgsOffset += 1;
      } catch (FileNotFoundException fnfe)
      {
        GalvomexIO.err.println("No model named " + filename + " was found.");
        // The name is consumed even when no model can be loaded from it.
        mArgsOffset += 1;
      } catch (ClassCastException cce)
      {
        GalvomexIO.err.println("Couldn't instantiate proper model from: " + filename);
        mArgsOffset += 1;
      } catch (Exception ee)
      {
        // sorry, something wrong happens - we pass on this.
      }

      // The algorithm is told about the model and filled only after a successful load.
      if (found)
      {
        ((Transform3Thread) mPlugIn.getAlgorithm()).modelChanged();

        // just for sure - fill the model; we want to see anyway what we have
        ((Transform3Thread) mPlugIn.getAlgorithm()).fillModel();
      }
    }
  }
}
