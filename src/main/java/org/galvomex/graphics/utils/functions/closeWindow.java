package org.galvomex.graphics.utils.functions;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.GraphicsPanel;
import org.galvomex.graphics.GraphicsStore;
import org.galvomex.graphics.PrincFrame;
import org.galvomex.graphics.utils.GraphicsUtilsException;
import org.galvomex.interpreter.symbtable.SymbolTable;
import org.galvomex.io.GalvomexIO;
import org.netlib.math.complex.Complex;

/**
 * Closes the windows with the given numbers and removes them from GraphicsStore.
 */
public class closeWindow extends ComplexFunction
{
  public closeWindow()
  {
    mNumberOfArguments = -1;
  }

  @Override
  public Complex invoke(final Complex[] argArray) throws GraphicsUtilsException
  {
    final Complex out = new Complex();
    GraphicsPanel gp = null;
    // A null argument array closes nothing and returns zero.
    if (argArray == null)
      return out;

    for (int i = 0; i < argArray.length; i++)
    {
      // Reset so that a failed lookup can't reuse the previous window.
      gp = null;

      try
      {
        // The window number is the real part truncated to int, so 2.7 selects window 2. Unknown
        // numbers are skipped and not counted.
        gp = GraphicsStore.getAt((int) argArray[i].re);
      } catch (Exception e)
      {
      }

      // if parameter contains something valid
      if (gp != null)
      {
        // close the window
        ((PrincFrame) gp.getOwner().getOwner()).setVisible(false);
        ((PrincFrame) gp.getOwner().getOwner()).dispose();
        // and now remove from the store
        GraphicsStore.remove(new Integer((int) argArray[i].re));
        // also remove listeners in the panel
        try
        {
          // A failure removing listeners is ignored, and the window still counts as closed.
          GalvomexIO.info.println("Listeners removed:" + SymbolTable.Factory.getTheTable().removeChangeListener(gp));
        } catch (Exception e)
        {
        }
        // do not forget to modify result
        out.re += 1.0;
      }
    }

    // The real part is the number of windows closed.
    return out;
  }
}
