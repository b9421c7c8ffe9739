// Stand-in for EMF Transaction's TransactionUtil.
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class TransactionUtil {
	private TransactionUtil() {}

	public static TransactionalEditingDomain getEditingDomain(final EObject object) {
		return AdapterFactoryEditingDomain.getEditingDomainFor(object) instanceof final TransactionalEditingDomain d ? d : null;
	}
}
