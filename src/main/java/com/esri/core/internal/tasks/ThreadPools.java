/*
 * Process-wide executors held in static fields. The I/O and compute pools of POOL_SIZE threads and
 * a single-thread executor are built when the class loads; a shared pool is built on first
 * request.
 */
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds shared thread pools.
 */
public class ThreadPools implements Serializable {

    private static final long serialVersionUID = 1L;

    private static ExecutorService sharedPool;

    static short POOL_SIZE = 5;

    public static ExecutorService ioExecutor;
    public static ExecutorService computeExecutor;
    public static ExecutorService singleExecutor;

    static {
        // POOL_SIZE is not final, so it must stay declared above this block; otherwise it would
        // still be 0 here and newFixedThreadPool would throw.
        ioExecutor = Executors.newFixedThreadPool(POOL_SIZE);
        computeExecutor = Executors.newFixedThreadPool(POOL_SIZE);
        singleExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns the shared pool, creating it on first use.
     */
    public static ExecutorService getSharedPool() {
        if(sharedPool==null) {
            sharedPool = Executors.newFixedThreadPool(POOL_SIZE);
        }
        return sharedPool;
    }

}
