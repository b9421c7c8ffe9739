// Stand-in for the host's body editor context, written for this project's callers.
package gaml.compiler.ui.wizards.action;

import org.eclipse.emf.common.util.URI;

/** The body is edited as the text between prefix and suffix of one complete model stored at uri. */
public record ActionBodyContext(URI uri, String prefix, String suffix) {}
