// Stand-in for the host's description of a whole GAML model, written for this project's callers.
package gama.api.compilation.descriptions;

import java.util.List;

/** Keyword "model", name the model's name, children the top-level statements (global, species, experiment...). */
public interface IModelDescription extends IDescription {
	/** This when the validation could run, null when not; the errors go to the resource's validation context. */
	IModelDescription validate();

	void dispose();

	List<String> getExperiments();
}
