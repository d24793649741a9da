/*
 * Keeps one static TaskFactory for createTask to delegate to; createTask returns null while no
 * factory is set.
 */
package com.esri.core.internal.util;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;

public final class TaskRegistry
{
	private static TaskFactory provider;
	
	public static void setProvider(TaskFactory provider)
	{	TaskRegistry.provider = provider;
	}

	public static TaskCallback createTask(Callback<?> callback)
	{	return (provider == null) ? null: provider.createTask(callback);
	}
}
