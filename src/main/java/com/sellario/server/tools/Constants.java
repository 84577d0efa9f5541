/*
 * Holds the thread count that ExecutorPool uses for its fixed pool.
 */
package com.sellario.server.tools;

public class Constants {


    //线程池最大数量
    public static final int THREAD_POOL_SIZE=10;
}
