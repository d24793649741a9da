/*
 * Owns two fixed pools of POOL_SIZE threads, one that runs tasks and one that delivers callbacks.
 * Each instance creates both, and shutdown stops both.
 */
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    static short POOL_SIZE = 5;

    public final ThreadPoolExecutor taskExecutor;

    public final ThreadPoolExecutor callbackExecutor;

    public ExecutorHolder(){
        taskExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(POOL_SIZE);
        callbackExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(POOL_SIZE);
    }

    /**
     * Discards pending work and stops both executors.
     */
    public synchronized void shutdown(){
        try {
            // DiscardPolicy drops later submissions silently instead of throwing
            // RejectedExecutionException. shutdownNow interrupts running work, and the queue it
            // returns is ignored.
            taskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
            taskExecutor.shutdownNow();
        } finally {
            callbackExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
            callbackExecutor.shutdownNow();
        }
    }
}
