// Stand-in for Graphiti's Graphiti service entry point.
package org.eclipse.graphiti.services;

import org.eclipse.graphiti.mm.MmPackage;

/**
 * The services do their work in their interfaces' default methods. Loading this class registers the pictogram
 * package, so .gadl files can be read.
 */
public final class Graphiti {
	private static final IPeService PE = new IPeService() {};
	private static final IGaService GA = new IGaService() {};
	private static final ILinkService LINK = new ILinkService() {};

	static {
		MmPackage.eINSTANCE.getNsURI();
	}

	private Graphiti() {}

	public static IPeCreateService getPeCreateService() { return PE; }

	public static IPeService getPeService() { return PE; }

	public static IGaService getGaService() { return GA; }

	public static ILinkService getLinkService() { return LINK; }
}
