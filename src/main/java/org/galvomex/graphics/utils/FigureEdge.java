package org.galvomex.graphics.utils;

/**
 * An edge of a wire model: the indices of its two vertices.
 */
public class FigureEdge {
	public int first_vertex;
	public int second_vertex;

	public FigureEdge(int first, int second) {
		first_vertex = first;
		second_vertex = second;
	}
}
