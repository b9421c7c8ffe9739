package gama.ui.diagram.swt.editFrame;

/**
 * The frame the edit features are handed when the tool behavior provider builds them. The editing
 * itself happens in the wizards, so it carries nothing.
 */
public class EditFrame {}
