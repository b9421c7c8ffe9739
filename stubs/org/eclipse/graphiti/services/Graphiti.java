// Stand-in for Graphiti's Graphiti services (they work in their interfaces' default methods).
package org.eclipse.graphiti.services;

import org.eclipse.graphiti.mm.MmPackage;

public final class Graphiti {
	private static final IPeService PE = new IPeService() {};
	private static final IGaService GA = new IGaService() {};
	private static final ILinkService LINK = new ILinkService() {};

	static {
		MmPackage.eINSTANCE.getNsURI();
	}

	private Graphiti() {}

	/**
	 * Graphiti types this method IPeCreateService, while here it hands out the same object as
	 * getPeService.
	 */
	public static IPeService getPeCreateService() { return PE; }

	public static IPeService getPeService() { return PE; }

	public static IGaService getGaService() { return GA; }

	public static ILinkService getLinkService() { return LINK; }
}
