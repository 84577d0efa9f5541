package com.sellario.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's socket server: a Netty server on 127.0.0.1 at SellaRioClient2.port that
 * speaks the same varint32-framed HotMessage. Type 0 logs a user in (one connection per user id),
 * type 9998 is the heartbeat; every message it takes is kept in {@link #received} for a run to read.
 * The cinema's messages are answered from stubs/servers/data/cinema.json, seats from users.json.
 */
public class SocketServer {

    /** The messages taken, oldest first, heartbeats left out. */
    public final List<HotMessage.Message> received = new CopyOnWriteArrayList<>();
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    private final AtomicInteger nextIntid = new AtomicInteger(1000);
    private final JsonArray halls = read("cinema").getAsJsonArray();
    private final JsonArray users = read("users").getAsJsonArray();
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

    private static JsonElement read(String name) {
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream("stubs/servers/data/" + name + ".json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 102: every hall with its programme (the first plays now, start_time 0; the next ones follow it);
     * for the hall a body "uid:position[:school]" names (position from 1): 201 its schools, 200 its
     * rooms, 202 its rooms in that school. A room's hallId is "hall id-school".
     */
    private HotMessage.Message cinema(int type, String body) {
        if (type == 102) {
            JsonArray list = new JsonArray();
            for (JsonElement hall : halls) {
                list.add(hall(hall.getAsJsonObject()));
            }
            return answer(102, true, "{\"data\":" + list + "}");
        }
        String[] parts = body.split(":", 3);
        int position = parts.length > 1 && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : 0;
        if (position < 1 || position > halls.size()) {
            return answer(type, false, "{\"code\":40,\"message\":\"no such hall\"}");
        }
        JsonObject hall = halls.get(position - 1).getAsJsonObject();
        JsonArray schools = new JsonArray();
        JsonArray rooms = new JsonArray();
        for (JsonElement e : hall.getAsJsonArray("rooms")) {
            JsonElement school = e.getAsJsonObject().get("school");
            if (!schools.contains(school)) {
                schools.add(school);
            }
            if (type == 200 || parts.length > 2 && parts[2].equals(school.getAsString())) {
                rooms.add(room(hall, e.getAsJsonObject()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(type == 201 ? "schoolarea" : "rooms", type == 201 ? schools : rooms);
        return answer(type, true, answer.toString());
    }

    private JsonObject hall(JsonObject hall) {
        JsonObject copy = hall.deepCopy();
        int audiences = 0;
        for (JsonElement room : copy.remove("rooms").getAsJsonArray()) {
            audiences += room.getAsJsonObject().getAsJsonArray("vusers").size()
                    + room.getAsJsonObject().getAsJsonArray("nusers").size();
        }
        copy.addProperty("audiences", audiences);
        JsonArray program = copy.getAsJsonArray("program");
        copy.add("movie", program.get(0).getAsJsonObject().get("title"));
        long start = System.currentTimeMillis() / 1000;
        for (int i = 0; i < program.size(); i++) {
            JsonObject item = program.get(i).getAsJsonObject();
            item.addProperty("start_time", i == 0 ? 0 : start);
            start += item.get("video_length").getAsLong();
        }
        return copy;
    }

    private JsonObject room(JsonObject hall, JsonObject room) {
        JsonObject copy = room.deepCopy();
        copy.addProperty("hallId", hall.get("id").getAsString() + "-" + copy.remove("school").getAsString());
        for (String seats : new String[]{"vusers", "nusers"}) {
            JsonArray list = new JsonArray();
            for (JsonElement id : room.getAsJsonArray(seats)) {
                list.add(user(id.getAsString()));
            }
            copy.add(seats, list);
        }
        return copy;
    }

    /** A seated user as logins give them: id, username, sex, age, avatar, photo. */
    private JsonObject user(String id) {
        JsonObject user = new JsonObject();
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                for (String key : new String[]{"id", "username", "sex", "age", "avatar", "photo"}) {
                    user.add(key, e.getAsJsonObject().get(key));
                }
            }
        }
        return user;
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
            } else if (msg.getMsgType() == 102 || msg.getMsgType() >= 200 && msg.getMsgType() <= 202) {
                ctx.writeAndFlush(cinema(msg.getMsgType(), msg.getMsg().toStringUtf8()));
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
