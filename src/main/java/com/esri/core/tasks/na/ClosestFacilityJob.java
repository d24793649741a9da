/*
 * Runs one closest-facility solve as a Callable so it can be submitted to an executor. call
 * delegates to solve, which asks the owning task for a result. When a callback is set, the outcome
 * goes to that callback. Otherwise any exception is kept in the error field for call to rethrow.
 */
package com.esri.core.tasks.na;

import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

class ClosestFacilityJob implements Callable<ClosestFacilityResult>
{
    final ClosestFacilityTask task;
    final RouteParams params;
    final Callback callback;
    private Exception error;

    /**
     * All three references are kept as given; the callback may be null, which switches error
     * reporting to the error field.
     */
    ClosestFacilityJob(ClosestFacilityTask task, RouteParams params, Callback callback)
    {
        this.task = task;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public ClosestFacilityResult call() throws Exception
    {
        ClosestFacilityResult r = solve();
        if (error != null)
            throw error;
        return r;
    }

    public ClosestFacilityResult solve()
    {
        ClosestFacilityResult result = null;
        try
        {
            result = task.solve(params);
            // The success callback is skipped once the worker thread is interrupted, but the
            // result is still returned.
            if (!Thread.currentThread().isInterrupted() && callback != null)
                callback.onSuccess(result);
        }
        catch (Exception e)
        {
            if (callback != null)
                callback.onError(e);
            else
                error = e;
        }
        // Exceptions are caught; without a callback, call() rethrows them to fail the Future.
        return result;
    }
}
