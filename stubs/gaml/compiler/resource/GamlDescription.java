// Stand-in for the host platform's description of a GAML statement, written for this project's callers: a read-only
// view of a GamlStatement.
package gaml.compiler.resource;

import gama.api.compilation.descriptions.IDescription;
import gaml.compiler.parser.GamlStatement;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class GamlDescription implements IDescription {
	final GamlStatement statement;
	private final List<IDescription> children;

	GamlDescription(final GamlStatement statement) {
		this.statement = statement;
		children = statement.children().stream().<IDescription> map(GamlDescription::new).toList();
	}

	@Override
	public String getKeyword() { return statement.keyword(); }

	@Override
	public String getName() { return statement.name(); }

	@Override
	public String getFacet(final String name) { return statement.facets().get(name); }

	@Override
	public Map<String, String> getFacets() { return Collections.unmodifiableMap(statement.facets()); }

	@Override
	public List<IDescription> getChildren() { return children; }

	@Override
	public String getBody() { return statement.body() == null ? "" : statement.body(); }

	@Override
	public String toString() { return getName() == null ? getKeyword() : getKeyword() + " " + getName(); }
}
