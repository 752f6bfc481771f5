package org.galvomex.graphics.utils.functions;

import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.graphics.GraphicsPanel;
import org.galvomex.graphics.GraphicsStore;
import org.galvomex.interpreter.SimpleNode;
import org.galvomex.plugin.FunctionPlot;
import org.netlib.math.complex.Complex;

/**
 * Represents printWindowFunction function -
 * give to oneself list of functions in this window to print it.
 * It does not print actually - GUI can create this opportunity.
 */
public class printWindowFunction extends ComplexFunction
{
  public printWindowFunction()
  {
    // Takes exactly one argument, the window number.
    mNumberOfArguments = 1;
  }

  @Override
  public Complex invoke(Complex[] sourceOfArgs) throws ComplexFunctionException
  {
    // A null argument array returns 1.0 instead of a list.
    final Complex out = new Complex(1.0, 0.0);
    if (sourceOfArgs == null)
      return out;

    // lets find the window:
    GraphicsPanel panel = null;
    try
    {
      panel = GraphicsStore.getAt((int) sourceOfArgs[0].re);
    } catch (Exception e)
    {
      // A failed lookup is rethrown with the same message.
      throw new ComplexFunctionException(e.getMessage());
    }

    String str = "";
    // The plug-in's algorithm must be a FunctionPlot, otherwise the cast throws.
    final Vector fc = ((FunctionPlot) panel.getPlugIn().getAlgorithm()).getFunctions();
    for (int i = 0; i < fc.size(); i++)
      str += "\n" + ((ComplexFunction) fc.get(i)).toString();

    return new SimpleNode(str);
  }
}
