/*
 * Sits at the head of each client pipeline to track the connection, report its state as JSON
 * broadcasts, and retry lost connections. When the channel goes inactive while reconnect is set,
 * it schedules itself on the shared timer one second later, up to three times. run() then installs
 * a fresh pipeline from handlers() on the shared Bootstrap and connects to the stored host and
 * port. A failed connect fires channelInactive on the failed channel, which counts the next
 * attempt, and channelActive resets the count.
 */
package com.sellario.server.core;

import android.content.Intent;

import com.sellario.server.Utils.GsonUtil;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.server.imp.ChannelHandlerHolder;
import com.sellario.server.module.HotMessageJson;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.util.concurrent.TimeUnit;

/**
 * Marked sharable because the same instance is added to every pipeline that handlers() builds,
 * including each one made for a retry.
 */
@ChannelHandler.Sharable
public abstract class HotDog extends SimpleChannelInboundHandler<Object> implements TimerTask, ChannelHandlerHolder {

    private String host;
    private int port;
    private Bootstrap bootstrap;
    private Timer timer;
    public volatile boolean reconnect = true;
    /**
     * Reconnect attempts scheduled since the last successful connect; reaching 3 stops retrying.
     */
    private int attempts = 0;
    private final int timeout;
    private SellaRioClient2 client;

    public HotDog(Bootstrap bootstrap, Timer timer, int port, String host, boolean reconnect, SellaRioClient2 client) {
        timeout = 1;
        this.bootstrap = bootstrap;
        this.timer = timer;
        this.host = host;
        this.port = port;
        this.reconnect = reconnect;
        this.client = client;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        boolean release = false;
        try{
            // Passes every message on unchanged without releasing it, so the decoders and
            // SellaRioClientHandler further down receive and own it.
            ctx.fireChannelRead(msg);
        }finally {
            if (release)
                ReferenceCountUtil.release(msg);
        }

    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {

    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // A live connection re-arms retrying, even after an earlier run of failures had turned it
        // off, and clears the attempt count.
        this.reconnect = true;
        sendMessagetoUnity(9998,"1",true);
        this.attempts = 0;
        ctx.fireChannelActive();

    }

    /**
     * Serializes type, text and agree flag to JSON with Gson and broadcasts it with action server,
     * limited to this app's package; does nothing while ServerRequest.context is null.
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
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        System.out.println("---channelInactive"+this.reconnect+this.attempts);
        sendMessagetoUnity(9998,"-1",true);
        if (this.reconnect) {
            // Example: at attempts 0 it sends -1, then 0, and schedules try 1; at attempts 1 and 2
            // it sends -1 and schedules tries 2 and 3; at attempts 3 it sends -1 twice, turns
            // reconnect off and calls the drop listener.
            if (this.attempts < 3) {
                if (this.attempts == 0)
                    sendMessagetoUnity(9998,"0",true);
                this.attempts++;
                timer.newTimeout(this, 1, TimeUnit.SECONDS);
            }else {
                this.reconnect = false;
                sendMessagetoUnity(9998,"-1",true);
                if (ServerRequest.droppListener!=null)
                    ServerRequest.droppListener.OnDropp();
            }
            }
        // pass the event on to the next handler
        ctx.fireChannelInactive();
    }


    @Override
    public void run(Timeout timeout) throws Exception {
        this.client.isConnecting = true;
        // Locked on the Bootstrap because connect() and reConnect() also swap its handler before
        // connecting, and the handler set here must be the one this connect uses.
        synchronized (bootstrap) {
            bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    ChannelPipeline pipeline = socketChannel.pipeline();
                    pipeline.addLast(handlers());
                }
            });
            ChannelFuture future = bootstrap.connect(host, port);
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    boolean succeed = channelFuture.isSuccess();
                    if (!succeed) {
                        client.isConnecting = false;
                        // Re-enters channelInactive through this handler in the failed channel's
                        // pipeline, which either counts the next attempt or gives up.
                        channelFuture.channel().pipeline().fireChannelInactive();
                    }else {
                        client.isConnecting = false;
                    }
                }
            });
        }
    }


}
