package com.esri.core.tasks.query;

import com.esri.core.internal.tasks.TaskCallback;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.renderer.GenerateRendererTask;
import com.esri.core.map.Callback;
import com.esri.core.renderer.Renderer;
import com.esri.core.security.UserCredentials;

/**
 * Sends a renderer generation request to a service and returns the resulting {@link Renderer}.
 * The {@link TaskParams} define the input parameters of the request.
 * <p/>
 * {@link com.esri.core.security.UserCredentials} can be provided to authenticate against secured services.
 */
public class QueryTask {

    private String url;
    private UserCredentials credentials;

    /**
     * Creates a new instance of a query task with the given service URL.
     *
     * @param url The URL of the service.
     */
    public QueryTask(String url) {
        this(url, null);
    }

    /**
     * Creates a new instance of a query task with the given service URL and
     * the given user credentials.
     *
     * @param url         The URL of the service.
     * @param credentials The user credentials used to authenticate user against a secured service.
     */
    public QueryTask(String url, UserCredentials credentials) {
        this.url = url;
        // Keeps whatever copy() returns rather than the caller's object; a null argument stays
        // null and no copy is made.
        this.credentials = (credentials == null) ? null : credentials.copy();
    }

    /**
     * Sends the request synchronously and returns the generated renderer.
     *
     * @param params The parameters of the request
     * @return The generated renderer.
     * @throws Exception The exception thrown <code>execute()</code> when it was unable to query the service.
     */
    public Renderer execute(TaskParams params) throws Exception {
        // Runs on the calling thread and blocks until the request finishes; params must not be
        // null.
        return new GenerateRendererTask(params.getDelegate(), url, credentials).generateRenderer();
    }

    /**
     * Sends the request asynchronously and passes the generated renderer to the callback.
     *
     * @param params   The parameters of the request
     * @param callback The callback to be invoked with the renderer or error.
     */
    public void executeAsync(TaskParams params, Callback<Renderer> callback) {
        // A null callback passes a null result callback to the task, and nothing here reports the
        // outcome.
        ResultCallback resultCallback = (callback == null) ? null : new ResultCallback(callback);
        final GenerateRendererTask renderTask =
                new GenerateRendererTask(params.getDelegate(), url, credentials, resultCallback);
        // Returns right after submitting; the renderer or error arrives later through
        // ResultCallback on an executor thread.
        ThreadPools.computeExecutor.submit(renderTask);
    }

    /**
     * Adapts the task callback to the public Callback. executeAsync only builds one around a
     * non-null callback.
     */
    class ResultCallback implements TaskCallback<Renderer> {
        Callback<Renderer> callback;

        ResultCallback(Callback<Renderer> callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(short id, Renderer params) {
            // only a status of 1 delivers the result
            if (id == 1) {
                // Any other id is dropped without calling the callback.
                callback.onSuccess(params);
            }
        }

        @Override
        public void onException(Throwable error) {
            callback.onError(error);
        }
    }

}
