/*
 * Has RuntimeLoader load the full runtime class; isHelperRuntime always returns false.
 */
package com.esri.core.internal.util;

final class ArcGISRuntimeInitializer implements RuntimeInitializer
{
	@Override
	public void initialize()
	{	RuntimeLoader.loadClass("com.esri.runtime.ArcGISRuntime");
	}

	@Override
	public boolean isHelperRuntime()
	{	return false;
	}
}
