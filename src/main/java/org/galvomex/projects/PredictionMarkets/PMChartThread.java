package org.galvomex.projects.PredictionMarkets;

import org.galvomex.graphics.GraphicsUser;
import org.galvomex.math.DoublePoint;
import org.galvomex.plugin.BufferedImagePaintAlgorithmThread;
import org.galvomex.plugin.beans.PMChartPlugIn;

/**
 * Paints the prediction-markets chart: its background, the axes and the grid lines through the
 * points marked on it.
 */
public class PMChartThread extends BufferedImagePaintAlgorithmThread {
	protected PMChartPlugIn mPlugIn;

	public PMChartThread(GraphicsUser owner, PMChartPlugIn plugIn) {
		super(owner, plugIn);
		mPlugIn = plugIn;
	}

	public void applyAlgorithm() {
		fillBackground();
		drawGridLines(new DoublePoint());

		for (DoublePoint point : mPlugIn.mGridCrossPoints) {
			drawGridLines(point);
		}
		mProgressVar = screenWidth;
	}
}
