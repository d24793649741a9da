package com.esri.core.internal.tasks;

/**
 * Receives the outcome of a task.
 *
 * @param <V> the result type
 */
public interface TaskCallback<V> {

	/**
	 * State indicating that the task has been cancelled
	 */
	short STATE_CANCELLED = 0;

	/**
	 * State indicating that the task has neither failed nor been cancelled
	 */
	short STATE_ACTIVE = 1;

	/**
	 * State indicating that the task has failed
	 */
	short STATE_FAILED = -1;

	/**
	 * state is STATE_ACTIVE, STATE_CANCELLED or STATE_FAILED. In the latter two cases result is
	 * null.
	 */
	void onComplete(short state, V result);

	/**
	 * BaseTask calls this only on failure, before onComplete.
	 */
	void onException(Throwable e);
}
