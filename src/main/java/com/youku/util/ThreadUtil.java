package com.youku.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pools: a growing pool for short requests, or a small fixed one.
 */
public class ThreadUtil {
    private static ExecutorService sCachedPool;
    private static ExecutorService sFixedPool;

    public static synchronized ExecutorService getTheadPool(boolean cached) {
        if (cached) {
            if (sCachedPool == null) sCachedPool = Executors.newCachedThreadPool();
            return sCachedPool;
        }
        if (sFixedPool == null) sFixedPool = Executors.newFixedThreadPool(3);
        return sFixedPool;
    }
}
