package gama.ui.diagram.metamodel;

import org.eclipse.emf.common.util.EList;

/**
 * A display layer: type (species, grid, chart...), name (its expression), facets, chart data; gamlCode,
 * when set, is its whole statement.
 */
public interface ELayer extends EGamaObject {
	default EDisplay getDisplay() { return GamaFactory.get(this, "display"); }
	default void setDisplay(final EDisplay value) { GamaFactory.set(this, "display", value); }
	default String getType() { return GamaFactory.get(this, "type"); }
	default void setType(final String value) { GamaFactory.set(this, "type", value); }
	default String getGamlCode() { return GamaFactory.get(this, "gamlCode"); }
	default void setGamlCode(final String value) { GamaFactory.set(this, "gamlCode", value); }
	default EList<EChartLayer> getChartlayers() { return GamaFactory.get(this, "chartlayers"); }
}
