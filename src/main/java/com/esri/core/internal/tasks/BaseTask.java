/*
 * Base for work run as a Callable. call runs the subclass's execute, records the outcome in the
 * state field and reports it to a callback. A null callback passed at construction is replaced by
 * one that prints exceptions and ignores results.
 */
package com.esri.core.internal.tasks;

import java.io.InterruptedIOException;
import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

@SuppressWarnings("unused")
public abstract class BaseTask<V> implements Serializable, Callable<V> {

    private static final long serialVersionUID = 1L;

    /**
     * Stays STATE_ACTIVE unless call catches a failure or a cancellation; nothing shown sets it
     * back.
     */
    short state = TaskCallback.STATE_ACTIVE;

    TaskCallback<V> callback;

    protected RequestParams requestParams;

    protected BaseTask(RequestParams requestParams, TaskCallback<V> callback) {
        this.callback = (callback != null) ? callback : new DefaultCallback(this);
        this.requestParams = requestParams;
    }

    /**
     * Initialized with a callback that ignores results and prints exceptions.
     * To capture a result, provide a custom callback.
     * 
     * @return the callback
     */
    public TaskCallback<V> getCallback() {
        return callback;
    }

    public void setCallback(TaskCallback<V> callback) {
        this.callback = callback;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public final V call() {
        V result = null;

        // ExecutionException and the interrupt-related exceptions count as cancellation and skip
        // onException. Any other Throwable counts as failure unless the thread's interrupt flag is
        // set.
        try {
            result = execute();
        } catch (final ExecutionException e) {
            state = TaskCallback.STATE_CANCELLED;
        } catch (final InterruptedException e) {
            state = TaskCallback.STATE_CANCELLED;
        } catch (final InterruptedIOException e) {
            state = TaskCallback.STATE_CANCELLED;
        } catch (final Throwable e) {
            if (Thread.currentThread().isInterrupted()) {
                state = TaskCallback.STATE_CANCELLED;
            } else {
                state = TaskCallback.STATE_FAILED;
                callback.onException(e);
            }
        } finally {
          // Runs on every path, so onComplete fires once per call, with a null result when execute
          // threw.
          callback.onComplete(state, result);
        }
        return result;
    }

    public abstract V execute() throws Exception;
}
