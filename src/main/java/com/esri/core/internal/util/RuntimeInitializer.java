package com.esri.core.internal.util;

public interface RuntimeInitializer
{
	void initialize();
	boolean isHelperRuntime();

	/**
	 * The full runtime's initializer when that runtime is part of the build, else the helper's.
	 */
	static RuntimeInitializer getInstance()
	{	return RuntimeLoader.isPresent("com.esri.runtime.ArcGISRuntime") ? new ArcGISRuntimeInitializer()
				: new RuntimeHelperInitializer();
	}
}
