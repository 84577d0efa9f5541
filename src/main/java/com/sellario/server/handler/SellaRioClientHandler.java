/*
 * Last handler in the client pipeline, running the protocol on decoded HotMessage.Message values.
 * On activation it publishes the channel context to ServerRequest and logs in by sending the user
 * JSON as message type 0. A type 0 reply is the login result: an agreed one releases queued
 * requests, and a refused one may end the session. Every other type goes to the Unity broadcast
 * and the Android listener according to the registration flags, and writer-idle events send a
 * heartbeat.
 */
package com.sellario.server.handler;

import android.content.Intent;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.sellario.server.Utils.GsonUtil;
import com.sellario.server.Utils.HotLog;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.server.core.SellaRioClient2;
import com.sellario.server.module.HotMessage;
import com.sellario.server.module.HotMessageJson;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.Iterator;
import java.util.Map;

@ChannelHandler.Sharable
public class SellaRioClientHandler extends SimpleChannelInboundHandler<Object>{

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        System.err.println("----发生错误"+cause.getMessage());
        // Forwards the exception to the next handler, here the pipeline tail.
        super.exceptionCaught(ctx, cause);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        SellaRioClient2.isRunning = false;
        // Cleared so that code reading ServerRequest.ctx finds no channel after a disconnect.
        ServerRequest.ctx = null;
        super.channelInactive(ctx);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        SellaRioClient2.isRunning = true;
        ServerRequest.ctx = ctx;
        HotLog.showLog("---连接服务成功");
        // Without user JSON there is nothing to log in with, so it stops instead and does not pass
        // the active event on.
        if (ServerRequest.userjson==null||ServerRequest.userjson.length()<1){
                HotLog.showLog("---没有初始化User!");
                ServerRequest.stopServer();
            return;
        }
        HotMessage.Message.Builder builder = HotMessage.Message.newBuilder();
        builder.setMsgType(0);
        builder.setMsg(ByteString.copyFromUtf8(ServerRequest.userjson));
        HotMessage.Message msg = builder.build();
        ctx.writeAndFlush(msg);
        super.channelActive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object obj) throws Exception {

        // The cast relies on ProtobufDecoder earlier in the pipeline producing HotMessage.Message;
        // any other object throws ClassCastException.
        HotMessage.Message msg = (HotMessage.Message)obj;
        HotMessage.Message.Builder builder = HotMessage.Message.newBuilder();
        HotLog.showLog("---收到消息："+msg.getMsg().toStringUtf8());
        if (msg.getMsgType()==0){
            if (msg.getAgree()){
                if (ServerRequest.isRegisterAndroid){
                    sendMessageToAndroid(msg);
                }
                // Drains ServerRequest.request only after an agreed login: each key becomes the
                // message type and each value the UTF-8 payload, and each entry is removed right
                // after its write so it goes out once. The builder is reused, but because this
                // runs on the event loop, ProtobufEncoder builds each message inside writeAndFlush
                // before the next entry overwrites the fields.
                if (ServerRequest.request.size()>0){
                    Iterator<Map.Entry<Integer,String>> it = ServerRequest.request.entrySet().iterator();
                    while (it.hasNext()){
                        Map.Entry<Integer,String>  entry =  it.next();
                        builder.setMsgType(entry.getKey());
                        builder.setMsg(ByteString.copyFromUtf8(entry.getValue()));
                        builder.setAgree(true);
                        ctx.writeAndFlush(builder);
                        it.remove();
                    }
                }
            }else {
                // A refused login whose text contains 98 stops the server and shows a toast on the
                // UI thread, where Toast must run; with no context nothing happens.
                if (msg.getMsg().toStringUtf8().contains("98")){
                    if (ServerRequest.context!=null) {
                        ServerRequest.stopServer();
                        ServerRequest.context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ServerRequest.context, "您已经在另外一台设备上登陆了，请先退出", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            }
        }else {
            // Type 20000 stops the server but is still forwarded below like any other type.
            if (msg.getMsgType()==20000)
                ServerRequest.stopServer();
            if (msg.getMsgType()==1000){
                System.out.println("-------收到退出："+ServerRequest.isRegister+msg.getAgree());
            }
            // Both flags may be set, in which case the message goes to Unity and to the Android
            // listener.
            if (ServerRequest.isRegister){
                sendMessagetoUnity(msg.getMsgType(),msg.getMsg().toStringUtf8(),msg.getAgree());
            }
            if (ServerRequest.isRegisterAndroid){
                sendMessageToAndroid(msg);
            }
        }

    }

    public void sendMessageToAndroid(HotMessage.Message msg){
        if (ServerRequest.messageListener!=null) {
            ServerRequest.messageListener.messageBack(msg);
        }
    }

    /**
     * Same broadcast as HotDog.sendMessagetoUnity: JSON via Gson, action server, this package
     * only, and skipped when there is no context.
     */
    public void sendMessagetoUnity(int type,String msg,boolean agree){
        HotMessageJson mess = new HotMessageJson();
        mess.setMsgType(type);
        mess.setMsg(msg);
        mess.setAgree(agree);
        if (ServerRequest.context!=null) {
            Intent intent = new Intent("server");
            intent.setPackage(ServerRequest.context.getPackageName());
            intent.putExtra("obj",ServerRequest.object);
            intent.putExtra("funname",ServerRequest.funname);
            intent.putExtra("data",GsonUtil.getInstance().toJson(mess));
            ServerRequest.context.sendBroadcast(intent);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent){
            IdleState state = ((IdleStateEvent) evt).state();
            // IdleStateHandler(0, 2, 0) raises this after 2 seconds without a write; the type 9998
            // heartbeat with an empty payload is sent as a builder, which the encoder builds
            // during writeAndFlush.
            if (state== IdleState.WRITER_IDLE){
                // heartbeat
                HotMessage.Message.Builder builder = HotMessage.Message.newBuilder();
                builder.setMsgType(9998);
                builder.setMsg(ByteString.copyFromUtf8(""));
                builder.setAgree(true);
                builder.build();
                ctx.writeAndFlush(builder);

            }
        }
        super.userEventTriggered(ctx, evt);
    }
}
