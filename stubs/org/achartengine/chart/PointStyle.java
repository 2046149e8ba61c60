// Stand-in for AChartEngine (no registry serves it): the called members only.
package org.achartengine.chart;

public enum PointStyle { CIRCLE }
