/*
 * Keeps one static Netty client and channel context for talking to a server and routes outgoing
 * messages through them. getData is the entry point. With no client it queues the params in
 * request and starts a connection. With a client but no live channel it queues them and
 * reconnects, unless a connect is already under way. With an active channel it builds a HotMessage
 * and writes it on a pool thread. Nothing in this class assigns ctx, yet every branch treats it as
 * the live channel; stopServer clears ctx and client together.
 */
package com.sellario.server.Utils;

import android.app.Activity;

import com.google.protobuf.ByteString;
import com.sellario.server.core.SellaRioClient2;
import com.sellario.server.module.HotMessage;
import com.sellario.server.tools.ExecutorPool;

import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.ConcurrentHashMap;

public class ServerRequest {

        public static ChannelHandlerContext ctx;
        public static MessageListener messageListener;
        static SellaRioClient2 client;
        /**
         * Read from a system property with a default; initServer overwrites it.
         */
        public static String serverip = System.getProperty("sellario.server.ip", "203.0.113.10");
        public static OnDroppListener droppListener;
        /**
         * Holds one pending param per message type, so a second getData of the same type before
         * connecting replaces the first.
         */
        public static ConcurrentHashMap<Integer,String> request = new ConcurrentHashMap<>();
        public static boolean isRegister = false;
        public static boolean isRegisterAndroid = false;
        public static String object = "";
        public static String funname = "";
        public static String userjson;
        public static Activity context;

        /**
         * Only stores the values; no connection is opened here.
         */
        public static void initServer(String user_json,String ip){

            userjson = user_json;
            serverip = ip;

        }

        public static void setContext(Activity activity){

            context = activity;
        }

        /**
         * Stores the target names and sets the flag; Unregiste clears only the flag and leaves the
         * names in place.
         */
        public static void register(String object_name,String fun_name){

            object = object_name;
            funname = fun_name;
            isRegister = true;

        }

        public static void Unregiste(){
            isRegister = false;
        }

        public static void registerAndroid(){
            isRegisterAndroid = true;
        }

        public static void UnregisteAndroid(){
            isRegisterAndroid = false;
        }

        public static void setOnMessageListener(MessageListener listener){

            messageListener = listener;


        }

        public static void setOnDroppListener(OnDroppListener listener){

            droppListener = listener;

        }

        /**
         * The connect reads the static serverip, and the ip argument is not read, so set serverip
         * through initServer beforehand.
         */
        public static void startServer(String ip){

            if (ServerRequest.ctx == null || !ServerRequest.ctx.channel().isActive()) {
                // The client is created once and flagged isConnecting before the connect is
                // queued; a reused client keeps its current flag.
                if(ServerRequest.client == null) {
                    client = new SellaRioClient2();
                    client.isConnecting = true;
                }
                // The single-thread pool runs connects one at a time, off the caller's thread.
                ExecutorPool.getSinglePool().execute(new Runnable() {
                    @Override
                    public void run() {
                        client.connect(serverip,client.port);
                    }
                });
            }else {
                // An active channel already exists, so this only logs and starts nothing.
                HotLog.showLog("---服务已启动，请勿重复启动");
            }
        }

        public static void startServer(){

            if (ServerRequest.ctx == null || !ServerRequest.ctx.channel().isActive()) {
                if(ServerRequest.client == null) {
                    client = new SellaRioClient2();
                    client.isConnecting = true;
                }
                ExecutorPool.getSinglePool().execute(new Runnable() {
                    @Override
                    public void run() {
                        client.connect(serverip,client.port);
                    }
                });
            }else {
                HotLog.showLog("---服务已启动，请勿重复启动");
            }
        }

        /**
         * Expects a non-null client; getData calls this only in branches where client exists.
         * Setting isConnecting first makes concurrent getData calls just queue their params.
         */
        public static void reConnect(){
            client.isConnecting = true;
            ExecutorPool.getSinglePool().execute(new Runnable() {
                @Override
                public void run() {
                    client.reConnect();
                }
            });

        }

        public static void stopServer(){
            // ctx is cleared first so getData no longer sees a channel; the next getData then
            // creates a new client.
            ctx = null;
            if (client != null) {
                client.close();
            }
            client = null;
        }

        /**
         * Synchronized on the class so the branch checks and saveParam calls don't interleave. For
         * example, getData(2, json) with no client stores json under key 2 and starts a
         * connection.
         */
        public static synchronized void getData(int msgType,final String params){

            if (client == null){
                saveParam(msgType,params);
                startServer(serverip);
            }else if (ctx == null){
                if (!client.isConnecting){
                    saveParam(msgType,params);
                    reConnect();
                }else {
                    saveParam(msgType,params);
                }
            }else {
                // A closed channel is handled like a missing ctx: queue the params, and reconnect
                // only if no connect is running.
                if (ServerRequest.ctx.channel() == null || !ServerRequest.ctx.channel().isActive()){
                    if (!client.isConnecting){
                        saveParam(msgType,params);
                        reConnect();
                    }else {
                        saveParam(msgType,params);
                    }
                } else {
                    // Sends on a pool thread and marks the message agree=true, with params as
                    // UTF-8 bytes, on the channel that is active now, whatever stopServer does later.
                    final ChannelHandlerContext channelCtx = ctx;
                    ExecutorPool.getExecutorPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            HotMessage.Message.Builder builder = HotMessage.Message.newBuilder();
                            builder.setMsgType(msgType);
                            builder.setMsg(ByteString.copyFromUtf8(params));
                            builder.setAgree(true);
                            HotMessage.Message msg = builder.build();
                            channelCtx.channel().writeAndFlush(msg);
                        }
                    });
                }
            }
        }
    /**
     * Acts only after initServer has set userjson and only when the value changes. For example,
     * "a" then reSetUser("b") stores "b" and, if the client is running, sends it as type 2.
     */
    public static void reSetUser(String user){
        if (userjson != null) {
            if (!userjson.equals(user)) {
                userjson = user;
                if (client != null && client.isRunning) {
                    getData(2, userjson);
                }
            }
        }

    }

        private static void saveParam(int msgtype,String param){
            request.put(msgtype,param);
        }

        /**
         * Reads the client's flag, so a client must already exist.
         */
        public static boolean isRunning(){
            return client.isRunning;
        }

        public static void OpenLog(){ HotLog.islog = true;}

        public interface MessageListener {
            void messageBack(HotMessage.Message msg);
        }

        public interface OnDroppListener {
            void OnDropp();
        }


}
