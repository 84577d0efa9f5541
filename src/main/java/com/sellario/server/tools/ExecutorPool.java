/*
 * Lazily creates and caches two process-wide executors: a fixed pool of Constants.THREAD_POOL_SIZE
 * threads and a single-thread executor. Each is built on the first getter call.
 */
package com.sellario.server.tools;

import com.sellario.server.Utils.HotLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorPool {

   private static ExecutorService exeservice;
   private static ExecutorService singlepool;

   public static ExecutorService getExecutorPool(){

      if (null==exeservice){

         exeservice=Executors.newFixedThreadPool(Constants.THREAD_POOL_SIZE);
      }
      return exeservice;
   }

   public static ExecutorService getSinglePool(){
      if (null==singlepool){
         singlepool=Executors.newSingleThreadExecutor();
      }
      return singlepool;
   }

   public static void shutdown(){

      HotLog.showLog("--------线程池被关闭");
      if (null!=exeservice)
         exeservice.shutdown();
      // shutdown() lets already submitted tasks finish but rejects new ones. Nulling the field
      // makes the next getter build a fresh pool.
      exeservice=null;

      if (null!=singlepool)
         singlepool.shutdown();
      singlepool=null;
   }
}
