/*
 * Converts an EDisplay to and from the display wizard's DisplayDraft, and checks a draft by
 * generating the whole model with it. snapshot turns the display's raw GAML code or its layer
 * objects into draft layers identified by position as "layer:i"; apply writes a draft back,
 * reusing facets by name and layers by that id. validate applies the draft to a deep copy of the
 * diagram, generates and validates the model from the copy, so the open diagram is not changed.
 */
package gama.ui.diagram.swt.editFrame;

import gama.ui.diagram.features.modelgeneration.ModelGenerator;
import gama.ui.diagram.metamodel.EAspectLink;
import gama.ui.diagram.metamodel.EChartLayer;
import gama.ui.diagram.metamodel.EClassSpecies;
import gama.ui.diagram.metamodel.EDisplay;
import gama.ui.diagram.metamodel.EDisplayLink;
import gama.ui.diagram.metamodel.EExperiment;
import gama.ui.diagram.metamodel.EFacet;
import gama.ui.diagram.metamodel.EGrid;
import gama.ui.diagram.metamodel.ELayer;
import gama.ui.diagram.metamodel.ESpecies;
import gama.ui.diagram.metamodel.EWorldAgent;
import gama.ui.diagram.metamodel.GamaFactory;

import gaml.compiler.ui.wizards.action.ActionBodyContext;
import gaml.compiler.ui.wizards.display.DisplayDraft;
import gaml.compiler.ui.wizards.display.DisplaySource;
import gaml.compiler.ui.wizards.display.LayerDraft;
import gaml.compiler.ui.wizards.species.SpeciesDraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.xtext.parser.IParser;
import org.eclipse.xtext.resource.IResourceServiceProvider;

public final class DisplayWizardAdapter {
  private DisplayWizardAdapter() {}

  private static String text(final String value) {
    return value == null ? "" : value;
  }

  /**
   * The parser comes from the Xtext service provider registered for .gaml URIs; the URI only
   * selects that provider.
   */
  private static IParser parser() {
    final var uri = URI.createURI("memory:/display-wizard.gaml");
    final var provider = IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(uri);
    if (provider == null) throw new IllegalStateException("The GAML parser is not registered.");
    return provider.get(IParser.class);
  }

  /**
   * Position gives the id, so the first layer is "layer:0"; apply matches layer objects by this
   * id.
   */
  private static LayerDraft identified(final LayerDraft layer, final int index) {
    return new LayerDraft(
        "layer:" + index,
        layer.kind(),
        layer.expression(),
        layer.facets(),
        layer.textFacets(),
        layer.source(),
        layer.body());
  }

  /** Builds an editable draft of a display from its GAML code or from its layers. */
  public static DisplayDraft snapshot(final EDisplay display) {
    final var parser = parser();
    final var layers = new ArrayList<LayerDraft>();
    final String trailing;
    // Raw display code is parsed as one body with its trailing text; otherwise each layer object
    // is turned into GAML with ModelGenerator and parsed on its own.
    if (display.isDefineGamlCode()) {
      final var body = DisplaySource.parseBody(text(display.getGamlCode()), parser);
      for (int i = 0; i < body.layers().size(); i++) layers.add(identified(body.layers().get(i), i));
      trailing = body.trailingSource();
    } else {
      for (int i = 0; i < display.getLayers().size(); i++)
        layers.add(DisplaySource.parseLayer(
            ModelGenerator.defineLayer(display.getLayers().get(i)), "layer:" + i, parser));
      trailing = text(display.getTrailingSource());
    }
    // The renderer is the first "type" facet, or empty; name and type facets are left out of the
    // draft facet list.
    final var renderer = display.getFacets().stream()
        .filter(f -> "type".equals(f.getName()))
        .map(f -> text(f.getValue())).findFirst().orElse("");
    return new DisplayDraft(
        text(display.getName()),
        renderer,
        display.getFacets().stream()
            .filter(f -> !Set.of("name", "type").contains(f.getName()))
            .map(f -> new SpeciesDraft.Facet(f.getName(), text(f.getValue())))
            .toList(),
        layers,
        trailing);
  }

  /** Applies a draft's name and facets and, when they changed, its layers and trailing source. */
  public static void apply(final EDisplay display, final DisplayDraft draft) {
    // Nothing is changed unless the draft itself is valid and no existing layer changes kind.
    final var error = draft.validationError();
    if (error != null) throw new IllegalArgumentException(error);
    final var initial = snapshot(display);
    final var kindError = kindError(initial, draft);
    if (kindError != null) throw new IllegalArgumentException(kindError);
    if (initial.equals(draft)) return;
    final boolean bodyChanged = !initial.layers().equals(draft.layers())
        || !initial.trailingSource().equals(draft.trailingSource());
    final DisplaySource.Body body;
    if (bodyChanged) {
      final var parser = parser();
      // Rendering the draft and parsing it back yields the generated source of each layer; if the
      // count differs, some layer text was read as more or fewer declarations and sources could
      // not be paired with rows by index.
      body = DisplaySource.parseBody(
          DisplaySource.renderBody(draft.layers(), draft.trailingSource(), parser), parser);
      if (body.layers().size() != draft.layers().size())
        throw new IllegalArgumentException("Layer boundaries changed the number of declarations.");
    } else body = null;
    // EDisplay keeps the renderer as a generic "type" facet; the existing
    // facet object is reused rather than adding a duplicate.
    final var values = new ArrayList<>(draft.facets());
    // A blank renderer adds no type facet; facets missing from the draft are dropped, and of
    // several old facets with one name the last one is reused.
    if (!draft.renderer().isBlank()) values.add(new SpeciesDraft.Facet("type", draft.renderer()));
    final var oldFacets = new LinkedHashMap<String, EFacet>();
    for (final var facet : display.getFacets()) oldFacets.put(facet.getName(), facet);
    final var facets = values
        .stream()
        .map(v -> {
          var facet = oldFacets.get(v.name());
          if (facet == null) facet = GamaFactory.eINSTANCE.createEFacet();
          facet.setName(v.name());
          facet.setValue(v.value());
          return facet;
        })
        .toList();
    display.setName(draft.name());
    display.getFacets().clear();
    display.getFacets().addAll(facets);
    // Layers are left alone when only the name or facets changed.
    if (!bodyChanged) return;
    final var previous = new ArrayList<>(display.getLayers());
    final var byId = new LinkedHashMap<String, ELayer>();
    // Ids are matched to layer objects only when the display was built from them; after raw code
    // the ids refer to parsed positions, so every layer is new.
    if (!display.isDefineGamlCode())
      for (int i = 0; i < previous.size(); i++) byId.put("layer:" + i, previous.get(i));

    final var layers = new ArrayList<ELayer>();
    for (int i = 0; i < draft.layers().size(); i++) {
      final var value = draft.layers().get(i);
      // Removing from the map lets each old layer be reused for at most one draft row.
      var layer = byId.remove(value.id());
      final String source = body.layers().get(i).source();
      // An existing layer whose draft and generated source did not change
      // keeps its current fields.
      final boolean unchanged = layer != null
          && initial.layers().stream().anyMatch(value::equals)
          && ModelGenerator.defineLayer(layer).equals(source);
      if (layer == null) layer = GamaFactory.eINSTANCE.createELayer();

      if (!unchanged) {
        layer.setDisplay(display);
        layer.setType(value.kind().name().toLowerCase(Locale.ROOT));
        layer.setName(value.expression());
        layer.setGamlCode(source);
      }
      // A new layer joins the display's model or, without one, its resource root; a display
      // outside any resource leaves it uncontained.
      if (layer.eResource() == null && display.eResource() != null) {
        if (display.getModel() == null) display.eResource().getContents().add(layer);
        else display.getModel().getObjects().add(layer);
      }
      layers.add(layer);
    }
    display.getLayers().clear();
    display.getLayers().addAll(layers);
    // From now on the display is defined by its layers, and its trailing source is the reparsed
    // one.
    display.setDefineGamlCode(false);
    display.setTrailingSource(body.trailingSource());
    // Delete the layers that were dropped, together with their chart data.
    for (final ELayer old : previous)
      if (!layers.contains(old)) {
        // Chart data is copied first because deleting it changes the old layer's list; delete with
        // true also clears references to the deleted objects.
        for (final EChartLayer data : List.copyOf(old.getChartlayers())) EcoreUtil.delete(data, true);
        EcoreUtil.delete(old, true);
      }
  }

  /** Returns the first error of the draft or of the model generated with it, or null. */
  public static String validate(
      final IFeatureProvider fp,
      final Diagram diagram,
      final EDisplay display,
      final EExperiment creationOwner,
      final DisplayDraft draft) {
    final var error = draft.validationError();
    if (error != null) return error;
    if (display != null) {
      final var kindError = kindError(snapshot(display), draft);
      if (kindError != null) return kindError;
    }
    // Without a creation owner the display is being edited and its experiment comes from its link;
    // both must still be in the diagram's resource.
    final var owner = creationOwner == null ? display.getDisplayLink().getExperiment() : creationOwner;
    if (owner == null || owner.eResource() != diagram.eResource()
        || creationOwner == null && display.eResource() != diagram.eResource())
      return "The display or its experiment is no longer part of this diagram.";
    // Names must be unique among the owner's displays, not counting the edited display; when
    // creating, display is null so every existing display counts.
    if (owner.getDisplayLinks().stream()
        .anyMatch(link -> link.getDisplay() != display && draft.name().equals(link.getDisplay().getName())))
      return "A display with this name already exists.";
    final String source;
    try {
      source = candidateModel(fp, diagram, display, creationOwner, draft);
    } catch (final IllegalArgumentException invalidSource) {
      return invalidSource.getMessage();
    }
    // A blank generated source is reported as a missing world box.
    if (source.isBlank())
      return "The diagram needs a world box before a display can be validated.";
    return DiagramDraftValidation.validate(source, previewURI(diagram));
  }

  private static String kindError(final DisplayDraft initial, final DisplayDraft draft) {
    // Only rows whose id matches an initial row are checked, so new rows may take any kind.
    for (final var row : draft.layers()) {
      if (initial.layers().stream()
          .anyMatch(old -> old.id().equals(row.id()) && old.kind() != row.kind()))
        return "An existing layer cannot change its kind. Add a new layer instead.";
    }
    return null;
  }

  /** Copies the complete diagram and applies the candidate to its semantic display object. */
  static String candidateModel(
      final IFeatureProvider fp,
      final Diagram diagram,
      final EDisplay display,
      final EExperiment creationOwner,
      final DisplayDraft draft) {
    // The whole resource is copied with references rewired to the copies and, since original
    // references are not used, none point back to the real objects, so applying the draft cannot
    // touch the open diagram.
    final var copier = new EcoreUtil.Copier(true, false);
    final Collection<EObject> roots = copier.copyAll(diagram.eResource().getContents());
    copier.copyReferences();
    // The copy lives in an unattached XMI resource with the same URI, so copied objects have a
    // resource, as apply and attach need for containment.
    final var resource = new XMIResourceImpl(diagram.eResource().getURI());
    resource.getContents().addAll(roots);

    final EDisplay target;
    // Editing targets the copy of the display; creating adds a fresh display to the copied
    // experiment.
    if (creationOwner == null) {
      target = (EDisplay) copier.get(display);
      if (target == null) throw new IllegalArgumentException("The display is no longer part of this diagram.");
    } else {
      target = GamaFactory.eINSTANCE.createEDisplay();
      attach((EExperiment) copier.get(creationOwner), target);
    }
    apply(target, draft);

    return ModelGenerator.generateModel(fp, (Diagram) copier.get(diagram), null);
  }

  public static ActionBodyContext context(
      final IFeatureProvider fp,
      final Diagram diagram,
      final EDisplay display,
      final EExperiment creationOwner,
      final DisplayDraft draft) {
    // Gives the action body the same preview URI and candidate source that validate checks.
    return new ActionBodyContext(
        previewURI(diagram), candidateModel(fp, diagram, display, creationOwner, draft), "");
  }

  private static URI previewURI(final Diagram diagram) {
    // For example, a diagram at "models/foo.diagram#/0" gives "models/foo.display-wizard.gaml".
    return diagram.eResource().getURI().trimFragment().trimFileExtension()
        .appendFileExtension("display-wizard.gaml");
  }

  /**
   * The link carries both its generic source and target and its typed experiment and display, and
   * the display points back to it; display and link go into the owner's model or, without one, its
   * resource root.
   */
  public static EDisplayLink attach(final EExperiment owner, final EDisplay display) {
    final EDisplayLink link = GamaFactory.eINSTANCE.createEDisplayLink();
    link.setSource(owner);
    link.setTarget(display);
    link.setExperiment(owner);
    link.setDisplay(display);
    owner.getDisplayLinks().add(link);
    display.setDisplayLink(link);
    if (owner.getModel() == null) owner.eResource().getContents().addAll(List.of(display, link));
    else {
      owner.getModel().getObjects().add(display);
      owner.getModel().getLinks().add(link);
    }
    return link;
  }

  public static List<String> speciesNames(final Diagram diagram, final boolean gridsOnly) {
    final List<String> names = new ArrayList<>();
    // Experiments, the world agent, class species and unnamed species are skipped; the result has
    // no duplicates and is sorted.
    for (final TreeIterator<EObject> it = diagram.eResource().getAllContents(); it.hasNext();)
      if (it.next() instanceof final ESpecies s && !(s instanceof EExperiment)
          && !(s instanceof EWorldAgent) && !(s instanceof EClassSpecies)
          && (!gridsOnly || s instanceof EGrid) && s.getName() != null) names.add(s.getName());
    return names.stream().distinct().sorted().toList();
  }

  /**
   * Each species with this name adds its own aspects, then those of each ancestor; the visited set
   * stops a cyclic inheritance chain, and the result keeps first-seen order without duplicates.
   */
  public static List<String> aspectNames(final Diagram diagram, final String speciesName) {
    final var names = new LinkedHashSet<String>();
    for (final TreeIterator<EObject> it = diagram.eResource().getAllContents(); it.hasNext();)
      if (it.next() instanceof final ESpecies source && speciesName.equals(source.getName())) {
        final var visited = new HashSet<ESpecies>();
        for (ESpecies current = source; current != null && visited.add(current);
            current = current.getInheritsFrom())
          for (final EAspectLink link : current.getAspectLinks()) {
            final var aspect = link.getAspect();
            if (aspect != null && aspect.getName() != null) names.add(aspect.getName());
          }
      }
    return List.copyOf(names);
  }
}
