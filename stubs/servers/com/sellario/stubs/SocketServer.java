package com.sellario.stubs;

import com.google.protobuf.ByteString;
import com.sellario.server.core.SellaRioClient2;
import com.sellario.server.module.HotMessage;

import org.json.JSONObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's socket server: a Netty server on 127.0.0.1 at SellaRioClient2.port that
 * speaks the same varint32-framed HotMessage. Type 0 logs a user in (one connection per user id),
 * type 9998 is the heartbeat; every message it takes is kept in {@link #received} for a run to read.
 */
public class SocketServer {

    /** The messages taken, oldest first, heartbeats left out. */
    public final List<HotMessage.Message> received = new CopyOnWriteArrayList<>();
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    private final AtomicInteger nextIntid = new AtomicInteger(1000);
    private EventLoopGroup group;

    public SocketServer start() throws InterruptedException {
        group = new NioEventLoopGroup(1);
        new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        channel.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                new ProtobufDecoder(HotMessage.Message.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(),
                                new Handler());
                    }
                }).bind("127.0.0.1", SellaRioClient2.port).sync();
        return this;
    }

    public void stop() {
        group.shutdownGracefully().syncUninterruptibly();
    }

    private static HotMessage.Message answer(int type, boolean agree, String body) {
        return HotMessage.Message.newBuilder().setMsgType(type).setAgree(agree)
                .setMsg(ByteString.copyFromUtf8(body)).build();
    }

    private class Handler extends SimpleChannelInboundHandler<HotMessage.Message> {
        private String userId;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, HotMessage.Message msg) throws Exception {
            if (msg.getMsgType() == 9998) {
                return;
            }
            received.add(msg);
            if (msg.getMsgType() == 0) {
                String id = new JSONObject(msg.getMsg().toStringUtf8()).optString("id");
                Channel other = online.putIfAbsent(id, ctx.channel());
                if (other != null && other != ctx.channel() && other.isActive()) {
                    ctx.writeAndFlush(answer(0, false, "{\"code\":98,\"message\":\"logged in on another device\"}"));
                    return;
                }
                online.put(id, ctx.channel());
                userId = id;
                JSONObject user = new JSONObject().put("intid", nextIntid.getAndIncrement()).put("role", 0);
                ctx.writeAndFlush(answer(0, true, new JSONObject().put("user", user).toString()));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (userId != null) {
                online.remove(userId, ctx.channel());
            }
        }
    }
}
