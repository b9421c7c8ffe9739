package gama.ui.diagram.features.modelgeneration;

import gama.ui.diagram.metamodel.EExperiment;

/** The kind of an experiment: the value of its "type" facet (gui, batch...), "gui" when it has none. */
public final class ExperimentKind {
	private ExperimentKind() {}

	public static String of(final EExperiment experiment) {
		return experiment.getFacets().stream().filter(facet -> "type".equals(facet.getName()) && facet.getValue() != null)
				.map(facet -> facet.getValue().replace("\"", "").replace("'", "").strip()).filter(type -> !type.isEmpty())
				.findFirst().orElse("gui");
	}
}
