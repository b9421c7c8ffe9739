// Stand-in for the host's GAML resource services, written for this project's callers.
package gaml.compiler.resource;

public final class GamlResourceServices {
	private GamlResourceServices() {}

	/** The next validation fills a fresh context. */
	public static void discardValidationContext(final GamlResource resource) { resource.context = new ValidationContext(); }
}
