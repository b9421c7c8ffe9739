// Stand-in for the host's compiled description of a GAML statement, written for this project's callers.
package gama.api.compilation.descriptions;

import java.util.List;
import java.util.Map;

/** getName and getFacet give null when there is none; getBody the text between the braces, "" when none. */
public interface IDescription {
	String getKeyword();

	String getName();

	String getFacet(String name);

	Map<String, String> getFacets();

	List<IDescription> getChildren();

	String getBody();
}
