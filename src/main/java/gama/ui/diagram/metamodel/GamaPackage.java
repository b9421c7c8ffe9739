package gama.ui.diagram.metamodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * The diagram's business model, a dynamic EMF package read from gama.ecore beside this class and registered under
 * its nsURI, so diagrams saved with it load again. Touch {@link #eINSTANCE} before loading such a file.
 * <p>
 * Classifier IDs (the order in gama.ecore), which RelationStyle.color keys its link colours on; each link takes the
 * colour of the nodes it leads to where it can:
 * 0 EGamaModel, 1 EGamaObject, 2 EFacet, 3 EVariable, 4 ESpecies, 5 EWorldAgent, 6 EGrid, 7 EClassSpecies,
 * 8 EExperiment, 9 EGUIExperiment, 10 EInheritLink (ochre), 11 EReflexLink (rust, behaviours are orange),
 * 12 ESubSpeciesLink (green, as species), 13 EExperimentLink (red, experiments are pink), 14 EActionLink (teal,
 * actions are blue), 15 EGamaLink, 16 EAction, 17 EAspect, 18 EReflex, 19 EAspectLink (blue), 20 EDisplay,
 * 21 EPlanLink (purple), 22 ELayer, 23 EChartLayer, 24 EState, 25 ETask, 26 EPlan, 27 EPerceive, 28 ERule,
 * 29 EStateLink (sea green), 30 EDisplayLink (magenta), 31 ETaskLink (olive), 32 EPerceiveLink, 33 ERuleLink.
 * The switch's 34, 36 and 38 are not reached: the perceive and rule links take the shared relation colour.
 */
public interface GamaPackage {
	String eNS_URI = "http://gama.ui.diagram/metamodel";
	EPackage eINSTANCE = load();

	private static EPackage load() {
		EcorePackage.eINSTANCE.eClass(); // the ecore data types must resolve through its nsURI
		final Resource resource = new XMIResourceImpl(URI.createURI(eNS_URI));
		new ResourceSetImpl().getResources().add(resource);
		try (InputStream in = GamaPackage.class.getResourceAsStream("gama.ecore")) {
			resource.load(in, null);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		EcoreUtil.resolveAll(resource);
		final EPackage pack = (EPackage) resource.getContents().get(0);
		pack.setEFactoryInstance(GamaFactory.eINSTANCE);
		EPackage.Registry.INSTANCE.put(eNS_URI, pack);
		return pack;
	}

	/** The classes the project's code names; the others are reached through GamaFactory or by name. */
	interface Literals {
		EClass EREFLEX = eClass("EReflex");
		EClass EREFLEX_LINK = eClass("EReflexLink");
		EClass ESTATE = eClass("EState");
		EClass ESTATE_LINK = eClass("EStateLink");
		EClass ETASK = eClass("ETask");
		EClass ETASK_LINK = eClass("ETaskLink");
		EClass EPLAN = eClass("EPlan");
		EClass EPLAN_LINK = eClass("EPlanLink");
		EClass EPERCEIVE = eClass("EPerceive");
		EClass EPERCEIVE_LINK = eClass("EPerceiveLink");
		EClass ERULE = eClass("ERule");
		EClass ERULE_LINK = eClass("ERuleLink");
		EClass EINHERIT_LINK = eClass("EInheritLink");
		EClass ESUB_SPECIES_LINK = eClass("ESubSpeciesLink");
		EClass EEXPERIMENT_LINK = eClass("EExperimentLink");
		EClass EDISPLAY_LINK = eClass("EDisplayLink");

		private static EClass eClass(final String name) {
			return (EClass) eINSTANCE.getEClassifier(name);
		}
	}
}
