// Stand-in for the host platform's compiled description of a GAML statement, written for this project's callers.
package gama.api.compilation.descriptions;

import java.util.List;
import java.util.Map;

public interface IDescription {
	String getKeyword();

	/** Null when the statement has no name. */
	String getName();

	/** Null when the facet is not given. */
	String getFacet(String name);

	Map<String, String> getFacets();

	List<IDescription> getChildren();

	/** The text of the block between its braces, "" when there is none. */
	String getBody();
}
