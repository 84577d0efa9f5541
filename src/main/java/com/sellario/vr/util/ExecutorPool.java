package com.sellario.vr.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 * 
 */
public class ExecutorPool {

    private static ExecutorService exeservice;

    /**
     * The pool is created on first use and reused afterwards. It holds five worker threads.
     */
    public static ExecutorService getExecutorPool() {

        if (exeservice == null) {
            exeservice = Executors.newFixedThreadPool(5);
        }
        return exeservice;
    }

    /*
     * 关闭线程池
     */
    public static void shutDown() {
        // shutdown lets queued tasks finish. The reference is cleared, so the next call builds a
        // fresh pool.
        if (null != exeservice)
            exeservice.shutdown();
        exeservice = null;

    }
}
