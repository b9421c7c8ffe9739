// Stand-in for Graphiti's metamodel packages and factories.
package org.eclipse.graphiti.mm;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.graphiti.mm.algorithms.MultiText;
import org.eclipse.graphiti.mm.algorithms.Polygon;
import org.eclipse.graphiti.mm.algorithms.Polyline;
import org.eclipse.graphiti.mm.algorithms.Rectangle;
import org.eclipse.graphiti.mm.algorithms.RoundedRectangle;
import org.eclipse.graphiti.mm.algorithms.Text;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.algorithms.styles.Font;
import org.eclipse.graphiti.mm.algorithms.styles.LineStyle;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.pictograms.ChopboxAnchor;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramLink;
import org.eclipse.graphiti.mm.pictograms.Shape;

/**
 * The pictogram model is dynamic EMF over graphiti.ecore: one EPackage registered under its nsURI when this class
 * loads, whose factory makes instances of tiny classes that only add the Java interface. The interfaces' default
 * methods read and write the features by name, so XMI, Copier and ChangeRecorder see plain EObjects.
 */
public final class MmPackage {
	public static final String NS_URI = "http://eclipse.org/graphiti/mm";
	public static final EPackage eINSTANCE = load();

	private MmPackage() {}

	private static EPackage load() {
		EcorePackage.eINSTANCE.eClass(); // its nsURI must resolve the ecore types
		final Resource resource = new XMIResourceImpl(URI.createURI(NS_URI));
		new ResourceSetImpl().getResources().add(resource);
		try (InputStream in = MmPackage.class.getResourceAsStream("graphiti.ecore")) {
			resource.load(in, null);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		EcoreUtil.resolveAll(resource);
		final EPackage pack = (EPackage) resource.getContents().get(0);
		// Attribute values of the two enums are the Java enums, also when read back from XMI.
		literals((EEnum) pack.getEClassifier("LineStyle"), LineStyle.values());
		literals((EEnum) pack.getEClassifier("Orientation"), Orientation.values());
		pack.setEFactoryInstance(new Factory());
		EPackage.Registry.INSTANCE.put(NS_URI, pack);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().putIfAbsent("gadl", new XMIResourceFactoryImpl());
		return pack;
	}

	private static void literals(final EEnum type, final Enumerator[] values) {
		type.setInstanceClass(values.getClass().getComponentType());
		for (final Enumerator value : values) type.getEEnumLiteral(value.getName()).setInstance(value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(final EObject object, final String feature) {
		return (T) object.eGet(object.eClass().getEStructuralFeature(feature));
	}

	public static void set(final EObject object, final String feature, final Object value) {
		object.eSet(object.eClass().getEStructuralFeature(feature), value);
	}

	/** A new instance of the named class of the package. */
	@SuppressWarnings("unchecked")
	public static <T extends EObject> T create(final String eClass) {
		return (T) EcoreUtil.create((EClass) eINSTANCE.getEClassifier(eClass));
	}

	private static final class Factory extends EFactoryImpl {
		@Override
		public EObject create(final EClass eClass) {
			final DynamicEObjectImpl object = switch (eClass.getName()) {
				case "PictogramLink" -> new PictogramLinkImpl();
				case "Shape" -> new ShapeImpl();
				case "ContainerShape" -> new ContainerShapeImpl();
				case "Diagram" -> new DiagramImpl();
				case "ChopboxAnchor" -> new ChopboxAnchorImpl();
				case "FreeFormConnection" -> new FreeFormConnectionImpl();
				case "ConnectionDecorator" -> new ConnectionDecoratorImpl();
				case "Text" -> new TextImpl();
				case "MultiText" -> new MultiTextImpl();
				case "Polyline" -> new PolylineImpl();
				case "Polygon" -> new PolygonImpl();
				case "Rectangle" -> new RectangleImpl();
				case "RoundedRectangle" -> new RoundedRectangleImpl();
				case "Color" -> new ColorImpl();
				case "Font" -> new FontImpl();
				case "Point" -> new PointImpl();
				default -> throw new IllegalArgumentException("Not a concrete class of " + NS_URI + ": " + eClass.getName());
			};
			object.eSetClass(eClass);
			return object;
		}

		@Override
		public Object createFromString(final EDataType type, final String value) {
			return type instanceof final EEnum eEnum ? eEnum.getEEnumLiteralByLiteral(value).getInstance()
					: super.createFromString(type, value);
		}
	}

	private static final class PictogramLinkImpl extends DynamicEObjectImpl implements PictogramLink {}
	private static final class ShapeImpl extends DynamicEObjectImpl implements Shape {}
	private static final class ContainerShapeImpl extends DynamicEObjectImpl implements ContainerShape {}
	private static final class DiagramImpl extends DynamicEObjectImpl implements Diagram {}
	private static final class ChopboxAnchorImpl extends DynamicEObjectImpl implements ChopboxAnchor {}
	private static final class FreeFormConnectionImpl extends DynamicEObjectImpl implements FreeFormConnection {}
	private static final class ConnectionDecoratorImpl extends DynamicEObjectImpl implements ConnectionDecorator {}
	private static final class TextImpl extends DynamicEObjectImpl implements Text {}
	private static final class MultiTextImpl extends DynamicEObjectImpl implements MultiText {}
	private static final class PolylineImpl extends DynamicEObjectImpl implements Polyline {}
	private static final class PolygonImpl extends DynamicEObjectImpl implements Polygon {}
	private static final class RectangleImpl extends DynamicEObjectImpl implements Rectangle {}
	private static final class RoundedRectangleImpl extends DynamicEObjectImpl implements RoundedRectangle {}
	private static final class ColorImpl extends DynamicEObjectImpl implements Color {}
	private static final class FontImpl extends DynamicEObjectImpl implements Font {}
	private static final class PointImpl extends DynamicEObjectImpl implements Point {}
}
