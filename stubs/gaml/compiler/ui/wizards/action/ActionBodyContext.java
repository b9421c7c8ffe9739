// Stand-in for the host's action body editor context, written for this project's callers: the body is edited as
// the text between prefix and suffix of one complete model stored at uri.
package gaml.compiler.ui.wizards.action;

import org.eclipse.emf.common.util.URI;

public record ActionBodyContext(URI uri, String prefix, String suffix) {}
