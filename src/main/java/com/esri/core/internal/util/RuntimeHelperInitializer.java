/*
 * Has RuntimeLoader load the helper runtime class; isHelperRuntime always returns true.
 */
package com.esri.core.internal.util;

final class RuntimeHelperInitializer implements RuntimeInitializer
{	
	@Override
	public void initialize()
	{	
		RuntimeLoader.loadClass("com.esri.core.internal.RuntimeHelper");
	}

	@Override
	public boolean isHelperRuntime()
	{	return true;
	}
}
