package org.galvomex.graphics.utils;

import java.awt.Color;
import java.io.Serializable;

/**
 * The colours a plug-in draws with. Colour 0 is black, the main line colour and the colour of
 * points that never escape; the others run through the hues from red to violet.
 */
public class ColorMap implements Serializable {
	public Color[] mMapColors;

	public ColorMap() {
		mMapColors = new Color[16];
		mMapColors[0] = Color.BLACK;

		for (int i = 1; i < mMapColors.length; i++) {
			mMapColors[i] = Color.getHSBColor(0.8f * (i - 1) / (mMapColors.length - 2), 1f, 0.9f);
		}
	}
}
