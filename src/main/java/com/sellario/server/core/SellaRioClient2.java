/*
 * Owns the Netty client: connect() builds the event loop, the Bootstrap and a HotDog subclass
 * whose handlers() supplies the pipeline, then connects while blocking the caller. reConnect()
 * repeats that connect on the same Bootstrap with the stored address, and HotDog runs its timed
 * retries through the same Bootstrap and timer. The static flags isConnecting and isRunning are
 * shared with HotDog and SellaRioClientHandler. close() turns off retries before tearing down the
 * loop, the executor pool and the timer.
 */
package com.sellario.server.core;

import com.sellario.server.Utils.ServerRequest;
import com.sellario.server.handler.SellaRioClientHandler;
import com.sellario.server.module.HotMessage;
import com.sellario.server.tools.ExecutorPool;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.HashedWheelTimer;

import java.util.concurrent.TimeUnit;

public class SellaRioClient2 {

    private Bootstrap bootstrap;
    public EventLoopGroup eLoopGroup;
    public static int port = 8687;
    public volatile String ip;
    public volatile int ipPort;
    /**
     * Static, so HotDog's writes through the instance are seen process-wide; it is set during a
     * retry connect and cleared once that connect completes.
     */
    public static volatile boolean isConnecting = false;
    /**
     * Set and cleared by SellaRioClientHandler on channel active and inactive, and cleared here
     * when a connect fails.
     */
    public static volatile boolean isRunning = false;
    /**
     * Schedules HotDog's one-second retry delays; once close() stops it, it cannot schedule more.
     */
    public final HashedWheelTimer timer = new HashedWheelTimer();
    HotDog hotDog;

    public void connect(String ip, int  port){
        this.ip = ip;
        this.ipPort = port;
         eLoopGroup = new NioEventLoopGroup();
         bootstrap = new Bootstrap();

        bootstrap.group(eLoopGroup).channel(NioSocketChannel.class)
            .option(ChannelOption.TCP_NODELAY,true)
            .option(ChannelOption.SO_KEEPALIVE, true)
            .option(ChannelOption.TCP_NODELAY, true)
            .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);

        hotDog = new HotDog(bootstrap, timer, port, ip, true, this) {
            @Override
            public ChannelHandler[] handlers() {
                return new ChannelHandler[]{
                        this,
                        new ProtobufVarint32FrameDecoder(),
                        new ProtobufDecoder(HotMessage.Message.getDefaultInstance()),
                        new ProtobufVarint32LengthFieldPrepender(),
                        new ProtobufEncoder(),
                        new IdleStateHandler(0, 2, 0),
                        new SellaRioClientHandler()

                };
            }

        };

        try{
            synchronized (bootstrap){
                bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel socketChannel) throws Exception {
                        socketChannel.pipeline().addLast(hotDog.handlers());
                    }
                });
                ChannelFuture future = bootstrap.connect(ip, port);
                // Waits up to 3 seconds, but sync() below still waits for completion without a
                // limit and rethrows the cause if the connect failed, which lands in the catch.
                future.awaitUninterruptibly(3, TimeUnit.SECONDS);
                isConnecting = false;
                future.sync();
            }
        }catch (Throwable e){
            // Any failure, including an interrupt during sync(), marks the client stopped and
            // notifies the drop listener.
            SellaRioClient2.isRunning = false;
            System.out.println("---链接失败：");
            if (ServerRequest.droppListener!=null)
                ServerRequest.droppListener.OnDropp();

        }

    }

    /**
     * Uses the ip and port from the last connect(). It must be called after connect(), because bootstrap
     * and hotDog are null before that.
     */
    public void reConnect(){

        try{
            synchronized (bootstrap){

                bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel socketChannel) throws Exception {
                        socketChannel.pipeline().addLast(hotDog.handlers());
                    }
                });

                // Connects to ipPort saved by connect(), not to the static port field.
                ChannelFuture future =  bootstrap.connect(ip, ipPort);
                future.awaitUninterruptibly(3,TimeUnit.SECONDS);
                isConnecting = false;
                future.sync();
            }

        }catch (Throwable e){
            System.out.println("---重连失败：");
            SellaRioClient2.isRunning = false;
            if (ServerRequest.droppListener!=null)
                ServerRequest.droppListener.OnDropp();

        }
    }

    public void close(){
        // Turning reconnect off first keeps the channelInactive raised by the shutdown from
        // scheduling a retry; calling close() before connect() throws because hotDog is still
        // null.
        hotDog.reconnect = false;
        isConnecting = false;
        isRunning = false;
        if (eLoopGroup !=null)
            eLoopGroup.shutdownGracefully();
        ExecutorPool.shutdown();
        eLoopGroup = null;
        timer.stop();
    }

}
