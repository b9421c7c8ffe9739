// Stand-in for Graphiti's Reason.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IReason;

public record Reason(boolean value, String text) implements IReason {
	public static IReason createTrueReason(final String text) { return new Reason(true, text); }

	public static IReason createFalseReason() { return new Reason(false, ""); }

	@Override
	public boolean toBoolean() { return value; }
}
