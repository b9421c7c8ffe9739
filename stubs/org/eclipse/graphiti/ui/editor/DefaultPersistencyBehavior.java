// Stand-in for Graphiti's DefaultPersistencyBehavior.
package org.eclipse.graphiti.ui.editor;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.*;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.*;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.graphiti.mm.MmPackage;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.services.Graphiti;

public class DefaultPersistencyBehavior {
	protected final DiagramBehavior diagramBehavior;

	public DefaultPersistencyBehavior(final DiagramBehavior diagramBehavior) { this.diagramBehavior = diagramBehavior; }

	/** A file that does not exist yet gives an empty diagram named after it. */
	public Diagram loadDiagram(final URI uri) {
		final ResourceSet set = diagramBehavior.getEditingDomain().getResourceSet();
		// The pictogram package registers itself when first used: the file's root needs it.
		MmPackage.eINSTANCE.getName();
		final Resource resource = new XMIResourceImpl(uri.trimFragment());
		set.getResources().add(resource);
		try {
			if (set.getURIConverter().exists(resource.getURI(), null)) resource.load(Map.of());
		} catch (final IOException e) {
			throw new WrappedException(e);
		}
		for (final EObject content : resource.getContents()) if (content instanceof final Diagram diagram) return diagram;
		// The diagram type is the provider's business: this file names none.
		final Diagram diagram = Graphiti.getPeCreateService().createDiagram(null, uri.trimFragment().trimFileExtension().lastSegment(), true);
		resource.getContents().add(diagram);
		return diagram;
	}

	public boolean isDirty() { return ((BasicCommandStack) diagramBehavior.getEditingDomain().getCommandStack()).isSaveNeeded(); }

	public void saveDiagram(final IProgressMonitor monitor) {
		try {
			for (final Resource resource : diagramBehavior.getEditingDomain().getResourceSet().getResources()) resource.save(Map.of());
		} catch (final IOException e) {
			throw new WrappedException(e);
		}
		((BasicCommandStack) diagramBehavior.getEditingDomain().getCommandStack()).saveIsDone();
	}
}
