/*
 * Polls a remote operation until it reports its transformed result done, passing each raw response
 * to an optional listener. The first request is made at once, and later ones wait for an interval
 * that grows with elapsed time. A ServerException is retried for up to ten minutes after it first
 * occurs. Any other exception ends polling, goes to operation.onError and is also passed to the
 * optional error handler.
 */
package com.esri.core.internal.tasks;

import com.esri.core.map.Callback;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

public class RetryingExecutor<T, U> {

    private static final int RETRY_WINDOW_MILLIS = 1000*60*10; //10 minutes

    private Listener<T> listener;
    private Callback<?> errorHandler;


    public interface Listener<T> {
        void onResult(T value);
    }

    public interface Operation<T, U> {
        T request(String url, UserCredentials cred) throws Exception;

        T onError(java.lang.Exception error);

        U transform(T value);

        boolean isDone(U value);
    }

    public void setCallbacks(Listener<T> listener, Callback<?> errorHandler) {
        this.listener = listener;
        this.errorHandler = errorHandler;
    }

    public T executeWithRetry(long interval, String url, UserCredentials cred, U value, Operation<T, U> operation) {

        long last = System.currentTimeMillis();
        System.currentTimeMillis();
        long time = System.currentTimeMillis();
        boolean running = true;
        T ret = null;
        long firstExceptionTime = 0;
        // A failure of the first request is only printed. Polling still starts, and value keeps
        // the caller's initial argument.
        try {
            ret = operation.request(url, cred);
            value = operation.transform(ret);
            notifyListener(ret);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        while (running && !operation.isDone(value)) {
            if (Thread.currentThread().isInterrupted()) {
                running = false;
                continue;
            }
            long _curTime = System.currentTimeMillis();
            // polling slows down the longer the operation has been running
            long _tiemDifInMill = _curTime - time;
            // Elapsed time counts from the start of this call. For example, after 20 seconds polls
            // come every 5 s, after 3 minutes every 30 s and after 6 minutes every 60 s; before 15
            // s the caller's interval applies.
            if (_tiemDifInMill > 1000L * 60 * 5) {
                interval = 60000;
            } else if (_tiemDifInMill > 1000L * 60 * 2) {
                interval = 30000;
            } else if (_tiemDifInMill > 1000L * 15) {
                interval = 5000;
            }
            if (_curTime - last >= interval) {
                try {
                    ret = operation.request(url, cred);
                    value = operation.transform(ret);
                    notifyListener(ret);

                    // A success clears the ServerException window, so the ten minutes count only
                    // an unbroken run of failures.
                    firstExceptionTime = 0;
                } catch (Exception e) {
                    if (e instanceof ServerException) {
                        if (firstExceptionTime == 0) {//first time to get ServerException
                            firstExceptionTime = _curTime;
                        }else if (_curTime - firstExceptionTime >= RETRY_WINDOW_MILLIS) {
                            running = false;
                            ret = operation.onError(e);
                            if(errorHandler != null){
                                errorHandler.onError(e);
                            }
                        }
                    }else{
                        running = false;
                        ret = operation.onError(e);
                        if(errorHandler != null){
                            errorHandler.onError(e);
                        }
                    }
                }
                last = System.currentTimeMillis();
            }
        }
        // Returns the last response, or whatever onError returned if polling ended on an error.
        return ret;
    }

    void notifyListener(T value) {
        if (listener != null) {
            listener.onResult(value);
        }
    }
}
