/*
 * Creates a TaskCallback for a given Callback; TaskRegistry delegates to it.
 */
package com.esri.core.internal.util;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.map.Callback;

public interface TaskFactory
{
	TaskCallback<?> createTask(Callback<?> callback);
}
