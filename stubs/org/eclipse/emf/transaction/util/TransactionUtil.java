// Stand-in for EMF Transaction's TransactionUtil, written for this project's callers.
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class TransactionUtil {

	private TransactionUtil() {}

	/** The domain whose resource set holds the object, or null. */
	public static TransactionalEditingDomain getEditingDomain(final EObject object) {
		return AdapterFactoryEditingDomain.getEditingDomainFor(object) instanceof final TransactionalEditingDomain domain
				? domain
				: null;
	}
}
