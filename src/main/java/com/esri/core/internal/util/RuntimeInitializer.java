package com.esri.core.internal.util;

public interface RuntimeInitializer
{
	void initialize();
	boolean isHelperRuntime();
}
