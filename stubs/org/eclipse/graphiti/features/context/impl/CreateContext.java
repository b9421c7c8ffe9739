// Stand-in for Graphiti's CreateContext.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.ICreateContext;

public class CreateContext extends AreaContext implements ICreateContext {}
