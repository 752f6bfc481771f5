package org.galvomex.projects.PredictionMarkets;

/**
 * The controls of a prediction-markets chart; the chart's "Show controls..." item has none to show
 * yet.
 */
public class PMChartController {
}
