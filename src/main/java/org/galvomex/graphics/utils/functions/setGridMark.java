package org.galvomex.graphics.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.function.ComplexFunctionException;
import org.galvomex.function.FunctionHelper;
import org.galvomex.graphics.GraphicsPanel;
import org.galvomex.graphics.GraphicsStore;
import org.galvomex.math.DoublePoint;
import org.netlib.math.complex.Complex;

/**
 * Represents function for setting grid marks in a plot.
 * Adds the point (x, y) to the grid cross points of the given plot window.
 */
public class setGridMark extends ComplexFunction
{
  public setGridMark()
  {
    mNumberOfArguments = 3;
  }

  @Override
  public Complex invoke(final Complex[] parameterArray)
      throws ComplexFunctionException
  {
    // Fewer than three arguments is an error, and extra ones are ignored.
    if ((parameterArray == null) || ((parameterArray.length < 3)))
      throw new ComplexFunctionException(getName() + " takes three arguments.");

    // lets find the window:
    final int plotNumber = (int) FunctionHelper.ensureComplex(parameterArray[0]).re;
    GraphicsPanel panel = null;
    try
    {
      panel = GraphicsStore.getAt(plotNumber);
    } catch (Exception e)
    {
    }

    if (panel == null)
      throw new ComplexFunctionException(getName()
          + ": plot with this number doesn't exist.");

    // lets find point (x,y):
    final Complex inx = FunctionHelper.ensureComplex(parameterArray[1]);
    final Complex iny = FunctionHelper.ensureComplex(parameterArray[2]);
    // Only real parts are used, so (1+2i, 3) marks the point (1, 3).
    final DoublePoint dp = new DoublePoint(inx.re, iny.re);

    // using this new point - modify vector in the panel
    panel.getPlugIn().mGridCrossPoints.add(dp);
    // and at the very end, recalculate the simulation and force repainting
    panel.recalculateAndRepaint();

    final Complex out = new Complex();
    // Always returns zero.
    return out;
  }
}
