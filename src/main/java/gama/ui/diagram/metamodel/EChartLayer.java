package gama.ui.diagram.metamodel;

/** A data series of a chart layer: name is its title expression, facets the rest (value:...). */
public interface EChartLayer extends EGamaObject {}
