// Stand-in for the host platform's GAML resource services, written for this project's callers.
package gaml.compiler.resource;

public final class GamlResourceServices {
	private GamlResourceServices() {}

	/** Drops what the resource's validations found; the next validation fills a fresh context. */
	public static void discardValidationContext(final GamlResource resource) { resource.context = new ValidationContext(); }
}
