/*
 * Grows a diffusion-limited aggregation picture in a raw pixel array of screenWidth by
 * screenHeight, indexed row by row as x + screenWidth * y. applyAlgorithm clears the array to the
 * background colour and seeds one plot-colour pixel at the plug-in's start point. It then launches
 * walkers one at a time from random border pixels, each moving one random step at a time until one
 * of its eight neighbours is non-background, where it sticks. The two clamp helpers keep walkers
 * and neighbour lookups inside the array. drawPixel paints single points and hands the array to
 * the owner.
 */
package org.galvomex.plugin.algorithm;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import org.galvomex.function.ComplexFunction;
import org.galvomex.graphics.GraphicsUser;
import org.galvomex.graphics.utils.GraphicsUtils;
import org.galvomex.plugin.FunctionPlot;
import org.galvomex.plugin.RawArrayPaintAlgorithmThread;
import org.galvomex.plugin.beans.AggregationPlotPlugIn;

public class AggregationPlotThread
extends RawArrayPaintAlgorithmThread
implements FunctionPlot {
    /**
     * Plug-in bean supplying the colours, view bounds and seed point; its mIsDrawing flag is set
     * while the aggregate grows.
     */
    AggregationPlotPlugIn               mPlugIn;

    Vector<ComplexFunction>             mFunctions      =
        new Vector<ComplexFunction>();

    public  AggregationPlotThread
                                         (
                                          GraphicsUser           who,
                                          AggregationPlotPlugIn  plugIn
                                         )
    {
        super (who,plugIn);
        mPlugIn                         = plugIn;
    }

    /**
     * A Diffusion Limited Aggregation algorithm.
     *
     */
    public void applyAlgorithm () {
        int x, y;
        int count = 0;
        // Every pixel must start as background, because any non-background pixel counts as part of
        // the aggregate.
        for (x = 0; x < screenWidth; ++x)
            for (y = 0; y < screenHeight; ++y)
                pixels[x + screenWidth * y] =
                    mPlugIn.backgroundColor.getRGB();
        // With no seed nothing can stick, so only the cleared background is left and mIsDrawing is
        // left unchanged.
        if (mPlugIn.startPoint == null) return;
        mPlugIn.mIsDrawing               = true;
        Point startPoint                = new Point ();
        // Maps the seed from plane coordinates to a pixel; it must land inside the screen for the
        // index below to be valid.
        GraphicsUtils.planeToScreen
            (
             new Dimension (screenWidth,screenHeight),
             mPlugIn.upperLeft,
             mPlugIn.bottomRight,
             mPlugIn.startPoint,
             startPoint
            );
        pixels[startPoint.x + screenWidth * startPoint.y] =
            mPlugIn.plotColor.getRGB();

        // Each pass releases one walker; the loop ends on interrupt or when the border pixel
        // picked for a new walker already belongs to the aggregate.
        while (!this.isInterrupted()) {
            Point       nextPoint   = new Point ();
            // The value 0 to 3 picks the left, top, right or bottom edge, and the walker starts at
            // a random position along that edge.
            int randomPos = 
                (int)(Math.random() * 10000D) % 4;
            switch (randomPos)
            { case 0:
              nextPoint.x            = 0;
              nextPoint.y            =
                  (int)(Math.random() * 10000D) % screenHeight;
              break;
              case 1:
                  nextPoint.x            =
                      (int)(Math.random() * 10000D) % screenWidth;
                  nextPoint.y            = 0;
                  break;
              case 2:
                  nextPoint.x            = screenWidth - 1;
                  nextPoint.y            =
                      (int)(Math.random() * 10000D) % screenHeight;
                  break;
              case 3:
                  nextPoint.x            =
                      (int)(Math.random() * 10000D) % screenWidth;
                  nextPoint.y            = screenHeight - 1;
                  break;
            }
            // stop once the aggregate has reached the border
            if (pixels[nextPoint.x + screenWidth * nextPoint.y] !=
                mPlugIn.backgroundColor.getRGB())
                break;
            // Random walk of this walker until it touches the aggregate; an interrupt abandons it
            // without painting it.
            while (!this.isInterrupted())
            {
                // wiggle a solitary dot
                randomPos            = (int)(Math.random () * 10000D);
                // The remainder 0 to 7 picks one of the eight compass steps, so diagonal moves are
                // as likely as straight ones.
                switch (randomPos%8)
                {
                    case 0  : nextPoint.x--;
                    nextPoint.y--;
                    break;   // NW
                    case 1  : nextPoint.y--;
                    break;         // N
                    case 2  : nextPoint.x++;
                    nextPoint.y--;
                    break;   // NE
                    case 3  : nextPoint.x++;
                    break;         // E
                    case 4  : nextPoint.x++;
                    nextPoint.y++;
                    break;   // SE
                    case 5  : nextPoint.y++;
                    break;         // S
                    case 6  : nextPoint.x--;
                    nextPoint.y++;
                    break;   // SW
                    case 7  : nextPoint.x--;
                    break;         // W
                }
                // A single step can leave the screen by only one pixel, to -1 or to screenWidth or
                // screenHeight, which the clamp pulls back, so a walker at an edge stays pressed
                // against it.
                checkPlanePointIfOut (nextPoint);
                // The walker sticks if any of its eight neighbours is non-background; at an edge
                // the clamped lookups re-read edge pixels instead of indexing outside the array.
                if (pixels
                    [checkPixelsPointIfOut (nextPoint.x-1,nextPoint.y-1)] !=
                    mPlugIn.backgroundColor.getRGB() ||
                    pixels
                    [checkPixelsPointIfOut (nextPoint.x-1,nextPoint.y)] !=
                    mPlugIn.backgroundColor.getRGB() ||
                    pixels
                    [checkPixelsPointIfOut (nextPoint.x-1,nextPoint.y+1)] !=
                    mPlugIn.backgroundColor.getRGB() ||
                    pixels
                    [checkPixelsPointIfOut (nextPoint.x,nextPoint.y-1)] !=
                    mPlugIn.backgroundColor.getRGB() ||
                    pixels
                    [checkPixelsPointIfOut (nextPoint.x,nextPoint.y+1)] !=
                    mPlugIn.backgroundColor.getRGB() ||
                    pixels
                    [checkPixelsPointIfOut (nextPoint.x+1,nextPoint.y-1)] !=
                    mPlugIn.backgroundColor.getRGB() ||
                    pixels
                    [checkPixelsPointIfOut (nextPoint.x+1,nextPoint.y)] !=
                    mPlugIn.backgroundColor.getRGB() ||
                    pixels
                    [checkPixelsPointIfOut (nextPoint.x+1,nextPoint.y+1)] !=
                    mPlugIn.backgroundColor.getRGB()
                    )
                {
                    // Painting the walker makes it part of the aggregate that later walkers can
                    // stick to.
                    pixels[nextPoint.x + screenWidth * nextPoint.y] =
                        mPlugIn.plotColor.getRGB();
                    break;
                }
            }
            ++count;
        }

        // Reached after an interrupt or after the aggregate has grown out to the chosen border
        // pixel.
        mPlugIn.mIsDrawing               = false;
    }

    /**
     * Clamps the point in place and returns the same object; it handles only the values one past
     * each end, which is all a single step can produce.
     */
    private Point checkPlanePointIfOut (Point pPoint)
    {
        if (pPoint.x < 0) pPoint.x      = 0;
        if (pPoint.x == screenWidth) pPoint.x = screenWidth - 1;
        if (pPoint.y < 0) pPoint.y      = 0;
        if (pPoint.y == screenHeight) pPoint.y = screenHeight - 1;
        return pPoint;
    }

    /**
     * Applies the same clamp to a neighbour coordinate and returns its pixel index; with
     * screenWidth 400, (-1, 10) becomes (0, 10) and index 4000.
     */
    private int checkPixelsPointIfOut (int x, int y)
    { if (x < 0) x = 0;
      if (x == screenWidth) x           = screenWidth - 1;
      if (y < 0) y = 0;
      if (y == screenHeight) y          = screenHeight - 1;
      return x + screenWidth * y;
    }

    public void addFunction (ComplexFunction function)
    { mFunctions.add (function); }

    public Vector getFunctions () { return mFunctions; }

    /**
     * Paints one point in the plot colour and passes the whole array to the owner's offscreen
     * image; it does nothing until the pixel array exists.
     */
    public void drawPixel (Point pPoint)
    {
        if (pixels != null)
        { pixels [screenWidth * pPoint.y + pPoint.x] =
                mPlugIn.plotColor.getRGB(); owner.setOffscreenImage(pixels); }
    }
}
