// Stand-in for the host platform that loads this plug-in: the README's example. It opens a GAML file the
// way the host's editor and command do (or a ".gadl" diagram), then prints what the diagram holds.
package gama.ui.shared;

import gama.ui.diagram.editor.GamaDiagramEditor;
import gama.ui.diagram.features.add.AddGamaFeature;
import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.swt.commands.GenerateDiagramHandler;
import gama.ui.shared.utils.WorkbenchHelper;

import gaml.compiler.GamlStandaloneSetup;
import gaml.compiler.ui.editor.GamlEditor;

import java.nio.file.Path;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.util.URI;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DiagramEditorInput;
import org.eclipse.swt.widgets.Display;

public final class HostExample {

	public static void main(final String[] args) throws Exception {
		GamlStandaloneSetup.doSetup();
		final var file = Path.of(args[0]).toAbsolutePath();
		final var display = Display.getDefault();
		final GamaDiagramEditor editor;
		if (file.toString().endsWith(".gadl")) {
			editor = (GamaDiagramEditor) WorkbenchHelper.getPage().openEditor(new DiagramEditorInput(
					URI.createFileURI(file.toString()), "gama.ui.diagram.editor.GamaDiagramTypeProvider"),
					"gama.ui.diagram.editor");
		} else {
			WorkbenchHelper.open(new GamlEditor(), GamlEditor.input(file), "gaml.compiler.ui.editor");
			new GenerateDiagramHandler().execute(new ExecutionEvent());
			editor = (GamaDiagramEditor) WorkbenchHelper.getActiveEditor();
			// The live diagram is rebuilt by a job a moment after the editor opens.
			final long end = System.currentTimeMillis() + 10_000;
			while (editor.getDiagram().getChildren().isEmpty() && System.currentTimeMillis() < end)
				if (!display.readAndDispatch()) Thread.sleep(20);
		}
		final var diagram = editor.getDiagram();
		System.out.println("Diagram '" + editor.getTitle() + "': " + diagram.getChildren().size() + " boxes, "
				+ diagram.getConnections().size() + " links");
		for (final var shape : diagram.getChildren()) {
			final var box = shape.getGraphicsAlgorithm();
			System.out.printf("  box  %-28s at %d,%d size %dx%d%n", AddGamaFeature.text((ContainerShape) shape, 0)
					.getValue(), box.getX(), box.getY(), box.getWidth(), box.getHeight());
		}
		final var links = Graphiti.getLinkService();
		for (final var connection : diagram.getConnections())
			System.out.printf("  link %s: %s -> %s%n",
					links.getBusinessObjectForLinkedPictogramElement(connection).eClass().getName(),
					AddGamaFeature.text((ContainerShape) connection.getStart().getParent(), 0).getValue(),
					AddGamaFeature.text((ContainerShape) connection.getEnd().getParent(), 0).getValue());
		System.out.println("Generated GAML:");
		System.out.println(ModelGenerator.generateModel(editor.getDiagramTypeProvider().getFeatureProvider(), diagram, null));
		WorkbenchHelper.getShell().dispose();
	}
}
