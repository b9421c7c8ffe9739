/*
 * Makes every concrete class of the package as a tiny private subclass of DynamicEObjectImpl that
 * also implements the matching Java interface. It then binds the object to its EClass, so the
 * interfaces' default methods can read and write features by name through get and set. The typed
 * create methods look the EClass up by name in GamaPackage.eINSTANCE and pass it to the same
 * create, so objects built by code and objects built by EMF come out alike. GamaPackage installs
 * eINSTANCE as the package's factory, and that is how loading and copying reach create.
 */
package gama.ui.diagram.metamodel;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Makes the instances of the package: tiny classes that only add the Java interface to a dynamic EObject, whose
 * default methods read and write the features by name. XMI loading, Copier and ChangeRecorder create through here.
 */
public class GamaFactory extends EFactoryImpl {
	/**
	 * The one factory that GamaPackage.load sets on the loaded package; the typed create methods
	 * are called on it.
	 */
	public static final GamaFactory eINSTANCE = new GamaFactory();

	@Override
	public EObject create(final EClass eClass) {
		final DynamicEObjectImpl object = switch (eClass.getName()) {
			case "EGamaModel" -> new EGamaModelImpl();
			case "EFacet" -> new EFacetImpl();
			case "EVariable" -> new EVariableImpl();
			case "ESpecies" -> new ESpeciesImpl();
			case "EWorldAgent" -> new EWorldAgentImpl();
			case "EGrid" -> new EGridImpl();
			case "EClassSpecies" -> new EClassSpeciesImpl();
			case "EGUIExperiment" -> new EGUIExperimentImpl();
			case "EAction" -> new EActionImpl();
			case "EAspect" -> new EAspectImpl();
			case "EReflex" -> new EReflexImpl();
			case "EState" -> new EStateImpl();
			case "ETask" -> new ETaskImpl();
			case "EPlan" -> new EPlanImpl();
			case "EPerceive" -> new EPerceiveImpl();
			case "ERule" -> new ERuleImpl();
			case "EDisplay" -> new EDisplayImpl();
			case "ELayer" -> new ELayerImpl();
			case "EChartLayer" -> new EChartLayerImpl();
			case "EInheritLink" -> new EInheritLinkImpl();
			case "ESubSpeciesLink" -> new ESubSpeciesLinkImpl();
			case "EActionLink" -> new EActionLinkImpl();
			case "EAspectLink" -> new EAspectLinkImpl();
			case "EReflexLink" -> new EReflexLinkImpl();
			case "EStateLink" -> new EStateLinkImpl();
			case "ETaskLink" -> new ETaskLinkImpl();
			case "EPlanLink" -> new EPlanLinkImpl();
			case "EPerceiveLink" -> new EPerceiveLinkImpl();
			case "ERuleLink" -> new ERuleLinkImpl();
			case "EExperimentLink" -> new EExperimentLinkImpl();
			case "EDisplayLink" -> new EDisplayLinkImpl();
			default -> throw new IllegalArgumentException("Not a concrete class of " + GamaPackage.eNS_URI + ": " + eClass.getName());
		};
		// Without its EClass the dynamic object has no features, so every get or set by name would
		// find nothing; the class is therefore set before the object is handed out.
		object.eSetClass(eClass);
		return object;
	}

	/**
	 * Looks the class up in GamaPackage.eINSTANCE, which loads the package on first use, and casts
	 * the result to whatever type the caller returns. For example, createEFacet passes "EFacet",
	 * create builds an EFacetImpl, and the cast to EFacet holds. A name and a return type that
	 * disagree would fail with ClassCastException only at the caller.
	 */
	@SuppressWarnings("unchecked")
	private <T> T make(final String eClass) { return (T) create((EClass) GamaPackage.eINSTANCE.getEClassifier(eClass)); }

	/**
	 * Each typed creator passes the name of its own interface, so the switch in create must keep a
	 * case for every name used here.
	 */
	public EGamaModel createEGamaModel() { return make("EGamaModel"); }
	public EFacet createEFacet() { return make("EFacet"); }
	public EVariable createEVariable() { return make("EVariable"); }
	public ESpecies createESpecies() { return make("ESpecies"); }
	public EWorldAgent createEWorldAgent() { return make("EWorldAgent"); }
	public EGrid createEGrid() { return make("EGrid"); }
	public EClassSpecies createEClassSpecies() { return make("EClassSpecies"); }
	public EGUIExperiment createEGUIExperiment() { return make("EGUIExperiment"); }
	public EAction createEAction() { return make("EAction"); }
	public EAspect createEAspect() { return make("EAspect"); }
	public EReflex createEReflex() { return make("EReflex"); }
	public EState createEState() { return make("EState"); }
	public ETask createETask() { return make("ETask"); }
	public EPlan createEPlan() { return make("EPlan"); }
	public EPerceive createEPerceive() { return make("EPerceive"); }
	public ERule createERule() { return make("ERule"); }
	public EDisplay createEDisplay() { return make("EDisplay"); }
	public ELayer createELayer() { return make("ELayer"); }
	public EChartLayer createEChartLayer() { return make("EChartLayer"); }
	public EInheritLink createEInheritLink() { return make("EInheritLink"); }
	public ESubSpeciesLink createESubSpeciesLink() { return make("ESubSpeciesLink"); }
	public EActionLink createEActionLink() { return make("EActionLink"); }
	public EAspectLink createEAspectLink() { return make("EAspectLink"); }
	public EReflexLink createEReflexLink() { return make("EReflexLink"); }
	public EStateLink createEStateLink() { return make("EStateLink"); }
	public ETaskLink createETaskLink() { return make("ETaskLink"); }
	public EPlanLink createEPlanLink() { return make("EPlanLink"); }
	public EPerceiveLink createEPerceiveLink() { return make("EPerceiveLink"); }
	public ERuleLink createERuleLink() { return make("ERuleLink"); }
	public EExperimentLink createEExperimentLink() { return make("EExperimentLink"); }
	public EDisplayLink createEDisplayLink() { return make("EDisplayLink"); }

	/** The value of the named feature of the object. */
	@SuppressWarnings("unchecked")
	static <T> T get(final EObject object, final String feature) {
		// Resolves the feature by name on the object's own class on every call. The cast is
		// unchecked, so a caller expecting the wrong type fails only where it uses the value.
		return (T) object.eGet(object.eClass().getEStructuralFeature(feature));
	}

	/**
	 * Writes through eSet, so the value must fit the feature's type. Only single-valued features
	 * get setters in the interfaces; lists are edited through the list that get returns.
	 */
	static void set(final EObject object, final String feature, final Object value) {
		object.eSet(object.eClass().getEStructuralFeature(feature), value);
	}

	/**
	 * These classes hold no code: state and notification come from DynamicEObjectImpl, and the
	 * accessors come from the interface's default methods. Being private, they are made only
	 * through create.
	 */
	private static final class EGamaModelImpl extends DynamicEObjectImpl implements EGamaModel {}
	private static final class EFacetImpl extends DynamicEObjectImpl implements EFacet {}
	private static final class EVariableImpl extends DynamicEObjectImpl implements EVariable {}
	private static final class ESpeciesImpl extends DynamicEObjectImpl implements ESpecies {}
	private static final class EWorldAgentImpl extends DynamicEObjectImpl implements EWorldAgent {}
	private static final class EGridImpl extends DynamicEObjectImpl implements EGrid {}
	private static final class EClassSpeciesImpl extends DynamicEObjectImpl implements EClassSpecies {}
	private static final class EGUIExperimentImpl extends DynamicEObjectImpl implements EGUIExperiment {}
	private static final class EActionImpl extends DynamicEObjectImpl implements EAction {}
	private static final class EAspectImpl extends DynamicEObjectImpl implements EAspect {}
	private static final class EReflexImpl extends DynamicEObjectImpl implements EReflex {}
	private static final class EStateImpl extends DynamicEObjectImpl implements EState {}
	private static final class ETaskImpl extends DynamicEObjectImpl implements ETask {}
	private static final class EPlanImpl extends DynamicEObjectImpl implements EPlan {}
	private static final class EPerceiveImpl extends DynamicEObjectImpl implements EPerceive {}
	private static final class ERuleImpl extends DynamicEObjectImpl implements ERule {}
	private static final class EDisplayImpl extends DynamicEObjectImpl implements EDisplay {}
	private static final class ELayerImpl extends DynamicEObjectImpl implements ELayer {}
	private static final class EChartLayerImpl extends DynamicEObjectImpl implements EChartLayer {}
	private static final class EInheritLinkImpl extends DynamicEObjectImpl implements EInheritLink {}
	private static final class ESubSpeciesLinkImpl extends DynamicEObjectImpl implements ESubSpeciesLink {}
	private static final class EActionLinkImpl extends DynamicEObjectImpl implements EActionLink {}
	private static final class EAspectLinkImpl extends DynamicEObjectImpl implements EAspectLink {}
	private static final class EReflexLinkImpl extends DynamicEObjectImpl implements EReflexLink {}
	private static final class EStateLinkImpl extends DynamicEObjectImpl implements EStateLink {}
	private static final class ETaskLinkImpl extends DynamicEObjectImpl implements ETaskLink {}
	private static final class EPlanLinkImpl extends DynamicEObjectImpl implements EPlanLink {}
	private static final class EPerceiveLinkImpl extends DynamicEObjectImpl implements EPerceiveLink {}
	private static final class ERuleLinkImpl extends DynamicEObjectImpl implements ERuleLink {}
	private static final class EExperimentLinkImpl extends DynamicEObjectImpl implements EExperimentLink {}
	private static final class EDisplayLinkImpl extends DynamicEObjectImpl implements EDisplayLink {}
}
