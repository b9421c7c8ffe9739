// Stand-in for the host's state of a GAML editor after a validation, written for this project's callers.
package gaml.compiler.ui.editor;

import gaml.compiler.resource.ValidationContext;

import java.util.List;

public record GamlEditorState(ValidationContext context, List<String> experiments) {}
