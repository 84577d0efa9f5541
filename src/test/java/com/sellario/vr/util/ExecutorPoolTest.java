/*
 * Checks that ExecutorPool gives out a working pool again after shutDown: a task submitted to a
 * fresh getExecutorPool must count down a latch within 5 s.
 */
package com.sellario.vr.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ExecutorPoolTest {

    @Test
    public void workSubmittedAfterAShutDownRuns() throws Exception {
        ExecutorPool.getExecutorPool();
        ExecutorPool.shutDown();
        CountDownLatch ran = new CountDownLatch(1);
        ExecutorPool.getExecutorPool().execute(ran::countDown);
        // await returns false on timeout, which fails the test.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
