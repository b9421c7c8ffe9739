// Stand-in for the host's validation context of a GAML resource, written for this project's callers.
package gaml.compiler.resource;

import gama.api.compilation.GamlCompilationError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ValidationContext {
	private final List<GamlCompilationError> errors = new CopyOnWriteArrayList<>();

	void add(final GamlCompilationError error) { errors.add(error); }

	public boolean hasErrors() { return errors.stream().anyMatch(GamlCompilationError::isError); }

	public void clear() { errors.clear(); }

	public List<GamlCompilationError> getInternalErrors() { return List.copyOf(errors); }
}
