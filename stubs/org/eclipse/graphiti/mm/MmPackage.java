// Stand-in for Graphiti's metamodel: a dynamic EMF package built from SPEC, registered under its nsURI; the
// interfaces' default methods read and write its features by name.
package org.eclipse.graphiti.mm;

import java.util.*;
import java.util.regex.*;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.*;
import org.eclipse.emf.ecore.impl.*;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.graphiti.mm.algorithms.*;
import org.eclipse.graphiti.mm.algorithms.styles.*;
import org.eclipse.graphiti.mm.pictograms.*;

/**
 * A final class whose eINSTANCE is a plain EPackage built when the class loads, whereas Graphiti's
 * MmPackage is a generated EPackage interface; here every pictogram, algorithm and style class
 * sits in this one package under NS_URI rather than in Graphiti's separate subpackages.
 */
public final class MmPackage {
	public static final String NS_URI = "http://eclipse.org/graphiti/mm";
	// A class per line: name, ! if abstract, <supertype; features: name, : (one) or * (many), Ecore or own type,
	// + containment, ~ transient, =default, /opposite (given on one side).
	private static final String SPEC = """
			PictogramElement! graphicsAlgorithm:GraphicsAlgorithm+/pictogramElement link:PictogramLink+/pictogramElement active:EBoolean=true
			PictogramLink businessObjects*EObject pictogramElement:PictogramElement~
			AnchorContainer!<PictogramElement anchors*Anchor+/parent
			Shape<AnchorContainer container:ContainerShape~
			ContainerShape<Shape children*Shape+/container
			Diagram<ContainerShape name:EString diagramTypeId:EString snapToGrid:EBoolean connections*Connection+/parent colors*Color+ fonts*Font+
			Anchor!<PictogramElement parent:AnchorContainer~ outgoingConnections*Connection~ incomingConnections*Connection~
			ChopboxAnchor<Anchor
			Connection!<PictogramElement start:Anchor/outgoingConnections end:Anchor/incomingConnections parent:Diagram~ connectionDecorators*ConnectionDecorator+/connection
			FreeFormConnection<Connection bendpoints*Point+
			ConnectionDecorator<Shape locationRelative:EBoolean location:EDouble connection:Connection~
			GraphicsAlgorithm! x:EInt y:EInt width:EInt height:EInt foreground:Color background:Color lineWidth:EIntegerObject lineStyle:LineStyle lineVisible:EBooleanObject filled:EBooleanObject transparency:EDoubleObject graphicsAlgorithmChildren*GraphicsAlgorithm+/parentGraphicsAlgorithm parentGraphicsAlgorithm:GraphicsAlgorithm~ pictogramElement:PictogramElement~
			AbstractText!<GraphicsAlgorithm value:EString font:Font horizontalAlignment:Orientation verticalAlignment:Orientation rotation:EDoubleObject
			Text<AbstractText
			MultiText<AbstractText
			Polyline<GraphicsAlgorithm points*Point+
			Polygon<Polyline
			Rectangle<GraphicsAlgorithm
			RoundedRectangle<GraphicsAlgorithm cornerWidth:EInt cornerHeight:EInt
			Color red:EInt green:EInt blue:EInt
			Font name:EString size:EInt italic:EBoolean bold:EBoolean
			Point x:EInt y:EInt""";
	private static final Pattern FEATURE = Pattern.compile("(\\w+)([:*])(\\w+)(\\+?)(~?)(?:=(\\w+))?(?:/(\\w+))?");
	/**
	 * Building also registers the package in the global EPackage.Registry and an XMI resource
	 * factory for the gadl extension, which Graphiti's own package does not do.
	 */
	public static final EPackage eINSTANCE = build();

	private MmPackage() {}

	private static EPackage build() {
		final EcoreFactory f = EcoreFactory.eINSTANCE;
		final EPackage pack = f.createEPackage();
		pack.setName("graphiti");
		pack.setNsPrefix("graphiti");
		pack.setNsURI(NS_URI);
		for (final Class<? extends Enum<?>> type : List.of(LineStyle.class, Orientation.class)) {
			final EEnum eEnum = f.createEEnum();
			eEnum.setName(type.getSimpleName());
			eEnum.setInstanceClass(type);
			for (final Enum<?> value : type.getEnumConstants()) {
				final EEnumLiteral literal = f.createEEnumLiteral();
				literal.setName(value.name());
				literal.setValue(value.ordinal());
				literal.setInstance((Enumerator) value);
				eEnum.getELiterals().add(literal);
			}
			pack.getEClassifiers().add(eEnum);
		}
		final List<String[]> lines = SPEC.lines().map(line -> line.split("[ <]")).toList();
		for (final String[] line : lines) { // every class first: features may name any of them
			final EClass type = f.createEClass();
			type.setName(line[0].replace("!", ""));
			type.setAbstract(line[0].endsWith("!"));
			pack.getEClassifiers().add(type);
		}
		final List<Object[]> opposites = new ArrayList<>();
		for (final String[] line : lines) {
			final EClass type = (EClass) pack.getEClassifier(line[0].replace("!", ""));
			for (int i = 1; i < line.length; i++) {
				final Matcher m = FEATURE.matcher(line[i]);
				if (!m.matches()) { // the supertype
					type.getESuperTypes().add((EClass) pack.getEClassifier(line[i]));
					continue;
				}
				final EClassifier ecore = EcorePackage.eINSTANCE.getEClassifier(m.group(3));
				final EClassifier featureType = ecore != null ? ecore : pack.getEClassifier(m.group(3));
				final EStructuralFeature feature = featureType instanceof EClass ? f.createEReference() : f.createEAttribute();
				feature.setName(m.group(1));
				feature.setEType(featureType);
				feature.setUpperBound(m.group(2).equals("*") ? -1 : 1);
				feature.setTransient(!m.group(5).isEmpty());
				feature.setDefaultValueLiteral(m.group(6));
				if (feature instanceof final EReference reference) {
					reference.setContainment(!m.group(4).isEmpty());
					if (m.group(7) != null) opposites.add(new Object[] { reference, m.group(7) });
				}
				type.getEStructuralFeatures().add(feature);
			}
		}
		for (final Object[] o : opposites) {
			final EReference reference = (EReference) o[0], opposite = (EReference) reference.getEReferenceType().getEStructuralFeature((String) o[1]);
			reference.setEOpposite(opposite);
			opposite.setEOpposite(reference);
		}
		pack.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(final EClass type) {
				try {
					// Instances are dynamic EObjects of the nested Impl classes found by name,
					// with features held in EMF's dynamic storage, unlike Graphiti's generated
					// classes; an abstract EClass or one without a nested Impl class throws
					// IllegalArgumentException here.
					final DynamicEObjectImpl object = (DynamicEObjectImpl) Class
							.forName(MmPackage.class.getName() + "$" + type.getName() + "Impl").getDeclaredConstructor().newInstance();
					object.eSetClass(type);
					return object;
				} catch (final ReflectiveOperationException e) {
					throw new IllegalArgumentException("Not a concrete class of " + NS_URI + ": " + type.getName(), e);
				}
			}

			@Override // XMI reads enum values as the Java enums
			public Object createFromString(final EDataType type, final String value) {
				return type instanceof final EEnum e ? e.getEEnumLiteralByLiteral(value).getInstance() : super.createFromString(type, value);
			}
		});
		EPackage.Registry.INSTANCE.put(NS_URI, pack);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().putIfAbsent("gadl", new XMIResourceFactoryImpl());
		return pack;
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(final EObject object, final String feature) {
		return (T) object.eGet(object.eClass().getEStructuralFeature(feature));
	}

	public static void set(final EObject object, final String feature, final Object value) {
		object.eSet(object.eClass().getEStructuralFeature(feature), value);
	}

	@SuppressWarnings("unchecked")
	public static <T extends EObject> T create(final String eClass) {
		return (T) EcoreUtil.create((EClass) eINSTANCE.getEClassifier(eClass));
	}

	/** The Java enums of the package's EEnums: name and literal are the constant's name, value its ordinal. */
	public interface Literal extends Enumerator {
		default int getValue() { return ((Enum<?>) this).ordinal(); }
		default String getName() { return ((Enum<?>) this).name(); }
		default String getLiteral() { return getName(); }
	}

	// One class per concrete EClass, named after it: the factory finds them by name.
	static class O extends DynamicEObjectImpl {}
	static class PictogramLinkImpl extends O implements PictogramLink {}
	static class ShapeImpl extends O implements Shape {}
	static class ContainerShapeImpl extends O implements ContainerShape {}
	static class DiagramImpl extends O implements Diagram {}
	static class ChopboxAnchorImpl extends O implements ChopboxAnchor {}
	static class FreeFormConnectionImpl extends O implements FreeFormConnection {}
	static class ConnectionDecoratorImpl extends O implements ConnectionDecorator {}
	static class TextImpl extends O implements Text {}
	static class MultiTextImpl extends O implements MultiText {}
	static class PolylineImpl extends O implements Polyline {}
	static class PolygonImpl extends O implements Polygon {}
	static class RectangleImpl extends O implements Rectangle {}
	static class RoundedRectangleImpl extends O implements RoundedRectangle {}
	static class ColorImpl extends O implements Color {}
	static class FontImpl extends O implements Font {}
	static class PointImpl extends O implements Point {}
}
