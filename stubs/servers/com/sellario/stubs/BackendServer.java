package com.sellario.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.ExternalResource;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's HTTP backend: one server on 127.0.0.1 reached as the JVM's http and https
 * proxy, answering by the URL's path whatever the host (https through CONNECT and TLS with the
 * build's self-signed target/stub-tls.jks). Answers are {code, message, data} computed from the
 * request and the JSON files in stubs/servers/data; images get a small solid PNG, .mp4/.apk files
 * a block of fixed bytes. Each path the app calls is one line in the constructor's route table.
 */
public class BackendServer extends ExternalResource {

    private static final String KEYSTORE = "target/stub-tls.jks";
    private static final String PASSWORD = "sellario-stub";
    private static final File DATA = new File("stubs/servers/data");
    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|webp)", Pattern.CASE_INSENSITIVE);
    private static final Pattern BINARY = Pattern.compile(".*\\.(mp4|apk)", Pattern.CASE_INSENSITIVE);
    private static final int BINARY_SIZE = 64 * 1024;
    /** Video sets in a page of search results. */
    private static final int SEARCH_PAGE = 4;

    /** A path's handler; it gives the JSON text of the answer, usually through ok(..) or error(..). */
    interface Route {
        String answer(Request request) throws Exception;
    }

    /** One request: its path (decoded), the regex groups of its route, and query and body params merged. */
    static class Request {
        String method;
        String path;
        Matcher match;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        /** Uploaded files by field name; the field's param holds the file name. */
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String param(String name) {
            return params.get(name);
        }
    }

    private final Map<Pattern, Route> routes = new LinkedHashMap<>();
    private final Map<String, JsonElement> data = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private ServerSocket server;
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private SSLContext tls;
    private int uploads;
    /** Bodies that tests give some paths in place of their answers. */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    public BackendServer() {
        route("/v1/app/update", this::update);
        route("/app/qqgroup", this::qqGroups);
        route("/v1/user/login", this::login);
        route("/v1/user/finish/info", this::finishInfo);
        route("/v3/glass/fov", this::glasses);
        route("/v1/pgc/detail/(\\w+)", this::pgcDetail);
        route("/v1/recommend/pgc/(\\d+|all)", this::pgcList);
        route("/v1/recommend/subject/(\\w+)", this::topic);
        route("/v1/videoset/detail/(\\w+)", this::videoset);
        route("/v1/videoset/play/(\\w+)", this::play);
        route("/v1/user/info", this::userInfo);
        route("/v1/user/edit/info", this::editInfo);
        route("/v1/user/edit/password", this::editPassword);
        route("/v1/user/upload-avatar", this::uploadAvatar);
        route("/v1/user/upload/photo", this::uploadPhoto);
        route("/v1/user/upload/video", this::uploadVideo);
        route("/v1/user/del/photo", this::deletePhoto);
        route("/v1/user/logout", this::logout);
        route("/v1/search/hot", this::hotWords);
        route("/v1/search/(.+)/(\\d+)", this::search);
        route("/v1/channel/(vrchannel|3d-recommend|3dchannel)", this::channels);
        route("/v1/channel/child/(\\w+)", this::childChannels);
        route("/v1/channel/recommend/(\\w+)", this::channelBanner);
        route("/v1/channel/videosets/(\\w+)/(\\d+)/(\\d+)", this::channelSets);
        route("/v1/recommend/channel-(vr|3d)", this::channelRecommend);
        route("/v1/user/get-info", this::getInfo);
        route("/v1/recommend/daily", this::daily);
        route("/v1/recommend/roll", this::roll);
        route("/v1/recommend/channel/(\\d+)", this::homeChannels);
        route("/v1/recommend/(index)", this::channelRecommend);
    }

    private void route(String regex, Route route) {
        routes.put(Pattern.compile(regex), route);
    }

    public BackendServer start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    connections.add(socket);
                    Thread t = new Thread(() -> serve(socket), "backend-stub-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "backend-stub");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    /** From now on the path is answered with this body as it is, such as a page that is not JSON. */
    public BackendServer answering(String path, String body) {
        bodies.put(path, body);
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Makes this server the JVM's http and https proxy, so every URL the app names reaches it. */
    public BackendServer useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        return this;
    }

    /** Stops, closing the connections clients keep open too, so none reaches this server again. */
    public void stop() throws IOException {
        server.close();
        for (Socket socket : connections) {
            socket.close();
        }
    }

    /** As a test's rule: started and made the proxy before each test, stopped after it. */
    @Override
    protected void before() throws IOException {
        start().useAsProxy();
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the paths the app calls ----

    /** Update check: data {url, is_force, log} when the data's version is newer than the param version. */
    private String update(Request r) {
        JsonObject latest = data("update").getAsJsonObject();
        if (compareVersions(latest.get("version").getAsString(), r.param("version")) <= 0) {
            return error(20, "already the latest version");
        }
        JsonObject answer = new JsonObject();
        answer.add("url", latest.get("url"));
        answer.add("is_force", latest.get("is_force"));
        answer.add("log", latest.get("log"));
        return ok(answer);
    }

    /** The QQ groups, each {status, number}; the app takes the first with status 0. */
    private String qqGroups(Request r) {
        return ok(data("qqgroup"));
    }

    /**
     * Sign-in with what ShareSDK gave (platform, openid, nickname): the user with that platform and
     * openid, or a new one with no sex, age or pictures yet. No openid is a refused login.
     */
    private synchronized String login(Request r) {
        String platform = r.param("platform");
        String openid = r.param("openid");
        if (openid == null || openid.isEmpty()) {
            return error(42, "登录失败");
        }
        JsonArray users = data("users").getAsJsonArray();
        int lastId = 0;
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (openid.equals(user.get("openid").getAsString()) && user.get("platform").getAsString().equals(platform)) {
                return ok(userData(user));
            }
            lastId = Math.max(lastId, user.get("id").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(lastId + 1));
        user.addProperty("username", r.param("nickname"));
        user.addProperty("avatar", "");
        user.addProperty("sex", 0);
        user.addProperty("age", 0);
        user.addProperty("desc", "");
        user.add("photo", new JsonArray());
        user.addProperty("login_token", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("platform", platform);
        user.addProperty("openid", openid);
        users.add(user);
        return ok(userData(user));
    }

    /** Profile completion: age and sex for the login_token's user. */
    private synchronized String finishInfo(Request r) {
        JsonObject user = userByToken(r.param("login_token"));
        if (user == null) {
            return error(41, "请先登录");
        }
        user.addProperty("age", Integer.parseInt(r.param("age")));
        user.addProperty("sex", Integer.parseInt(r.param("sex")));
        return ok(userData(user));
    }

    /** The glasses catalogue {version, glasses: [{id, name, distortion, fov, image}]}. */
    private String glasses(Request r) {
        return ok(data("glasses"));
    }

    /** A brand channel {id, title, logo, image, description} with its video sets as videosets. */
    private String pgcDetail(Request r) {
        JsonObject pgc = withSets(find("pgc", r.match.group(1)), "videosets");
        return pgc == null ? error(40, "频道不存在") : ok(pgc);
    }

    /** The first n brand channels ("all": every one), each with its video sets as medias. */
    private String pgcList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement pgc : data("pgc").getAsJsonArray()) {
            if ("all".equals(r.match.group(1)) || list.size() < Integer.parseInt(r.match.group(1))) {
                list.add(withSets(pgc.getAsJsonObject(), "medias"));
            }
        }
        return ok(list);
    }

    /** A topic {id, title, image, description} with its video sets as videosets. */
    private String topic(Request r) {
        JsonObject topic = withSets(find("topics", r.match.group(1)), "videosets");
        return topic == null ? error(40, "专题不存在") : ok(topic);
    }

    /** One video set with its videos and their play info. */
    private String videoset(Request r) {
        JsonObject set = find("videosets", r.match.group(1));
        return set == null ? error(40, "视频不存在") : ok(set);
    }

    /** A video's play info (urls per clarity, type), looked up in the set named by videoset_id. */
    private String play(Request r) {
        JsonObject set = find("videosets", r.param("videoset_id"));
        for (JsonElement video : set == null ? new JsonArray() : set.getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("id").getAsString().equals(r.match.group(1))) {
                return ok(video);
            }
        }
        return error(40, "视频不存在");
    }

    /** The hot search words, each {id, name}. */
    private String hotWords(Request r) {
        return ok(data("hot"));
    }

    /** Page n (SEARCH_PAGE sets a page) of the video sets whose name or description holds the keyword. */
    private String search(Request r) {
        String keyword = r.match.group(1);
        int skip = (Integer.parseInt(r.match.group(2)) - 1) * SEARCH_PAGE;
        JsonArray page = new JsonArray();
        for (JsonElement e : data("videosets").getAsJsonArray()) {
            JsonObject set = e.getAsJsonObject();
            if ((set.get("name").getAsString().contains(keyword) || set.get("description").getAsString().contains(keyword))
                    && skip-- <= 0 && page.size() < SEARCH_PAGE) {
                page.add(set);
            }
        }
        return ok(page);
    }

    /** The channels on the list vrchannel, 3d-recommend or 3dchannel, each {id, name}. */
    private String channels(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data("channels").getAsJsonArray()) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.has("lists") && channel.getAsJsonArray("lists").contains(new JsonPrimitive(r.match.group(1)))) {
                JsonObject item = new JsonObject();
                item.add("id", channel.get("id"));
                item.add("name", channel.get("name"));
                list.add(item);
            }
        }
        return ok(list);
    }

    /** A channel's sub-channels {id, name}, the first ("全部") standing for the channel itself; none when it has none. */
    private String childChannels(Request r) {
        JsonObject channel = find("channels", r.match.group(1));
        return channel == null ? error(40, "频道不存在") : ok(channel.has("children") ? channel.get("children") : new JsonArray());
    }

    /** A channel's banner: its first three sets as videoset pages {id, title, image, type, media_id}. */
    private String channelBanner(Request r) {
        JsonObject channel = withSets(find("channels", r.match.group(1)), "sets");
        if (channel == null) {
            return error(40, "频道不存在");
        }
        JsonArray banner = new JsonArray();
        for (JsonElement set : channel.getAsJsonArray("sets")) {
            if (banner.size() < 3) {
                banner.add(resource(set.getAsJsonObject(), false));
            }
        }
        return ok(banner);
    }

    /** Page n (size from the path) of a channel's sets: newest first (their order in the channel), or by plays with sort=hot. */
    private String channelSets(Request r) {
        JsonObject channel = withSets(find("channels", r.match.group(1)), "sets");
        if (channel == null) {
            return error(40, "频道不存在");
        }
        List<JsonElement> sets = new ArrayList<>();
        channel.getAsJsonArray("sets").forEach(sets::add);
        if ("hot".equals(r.param("sort"))) {
            sets.sort(Comparator.comparingInt(set -> -set.getAsJsonObject().get("plays").getAsInt()));
        }
        int size = Integer.parseInt(r.match.group(3));
        int from = Math.min((Integer.parseInt(r.match.group(2)) - 1) * size, sets.size());
        return ok(sets.subList(from, Math.min(from + size, sets.size())));
    }

    /** The home's banner: one block {id, name, resources} as written. */
    private String roll(Request r) {
        return ok(data("recommends").getAsJsonObject().get("roll"));
    }

    /** The first n cells of the home's channel grid, each {id, title, logo, type, pos, resource}. */
    private String homeChannels(Request r) {
        JsonArray cells = new JsonArray();
        for (JsonElement cell : data("recommends").getAsJsonObject().getAsJsonArray("channel")) {
            if (cells.size() < Integer.parseInt(r.match.group(1))) {
                cells.add(cell);
            }
        }
        return ok(cells);
    }

    /**
     * The VR, 3D or home (index) recommendation page: its blocks, written resources as they are and set
     * ids made resources {id, title, image (3D: the upright poster), type, media_id, media}.
     */
    private String channelRecommend(Request r) {
        JsonArray blocks = data("recommends").getAsJsonObject().getAsJsonArray(r.match.group(1)).deepCopy();
        for (JsonElement block : blocks) {
            JsonArray resources = block.getAsJsonObject().getAsJsonArray("resources");
            for (int i = 0; i < resources.size(); i++) {
                if (resources.get(i).isJsonPrimitive()) {
                    resources.set(i, resource(find("videosets", resources.get(i).getAsString()), "3d".equals(r.match.group(1))));
                }
            }
        }
        return ok(blocks);
    }

    /** A set as a recommended videoset. */
    private static JsonObject resource(JsonObject set, boolean upright) {
        JsonObject resource = new JsonObject();
        resource.add("id", set.get("id"));
        resource.add("title", set.get("name"));
        resource.add("image", upright ? set.get("vertical_post") : set.getAsJsonArray("post_url").get(0));
        resource.addProperty("type", "videoset");
        resource.add("media_id", set.get("id"));
        resource.add("media", set);
        return resource;
    }

    /** The entry of data file NAME with this id, or null. */
    private JsonObject find(String name, String id) {
        for (JsonElement e : data(name).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A copy of an entry whose "videosets" ids are replaced by the sets themselves, under key. */
    private JsonObject withSets(JsonObject entry, String key) {
        if (entry == null) {
            return null;
        }
        JsonObject copy = entry.deepCopy();
        JsonArray sets = new JsonArray();
        for (JsonElement id : copy.remove("videosets").getAsJsonArray()) {
            sets.add(find("videosets", id.getAsString()));
        }
        copy.add(key, sets);
        return copy;
    }

    /** A user's space {username, avatar, desc, sex, age, photo} by user_id. */
    private String userInfo(Request r) {
        for (JsonElement e : data("users").getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("id").getAsString().equals(r.param("user_id"))) {
                JsonObject info = new JsonObject();
                for (String key : new String[]{"username", "avatar", "desc", "sex", "age", "photo"}) {
                    info.add(key, user.get(key));
                }
                return ok(info);
            }
        }
        return error(40, "用户不存在");
    }

    /** Profile edit: those of username, sex, age and desc that are given, for the login_token's user. */
    private synchronized String editInfo(Request r) {
        JsonObject user = userByToken(r.param("login_token"));
        if (user == null) {
            return error(41, "请先登录");
        }
        for (String key : new String[]{"username", "sex", "age", "desc"}) {
            String value = r.param(key);
            if (value != null && (key.equals("sex") || key.equals("age"))) {
                user.addProperty(key, Integer.parseInt(value));
            } else if (value != null) {
                user.addProperty(key, value);
            }
        }
        return ok(userData(user));
    }

    /** A new password for the login_token's user; an empty one is refused. */
    private synchronized String editPassword(Request r) {
        JsonObject user = userByToken(r.param("login_token"));
        if (user == null) {
            return error(41, "请先登录");
        }
        if (r.param("password") == null || r.param("password").isEmpty()) {
            return error(43, "密码不能为空");
        }
        user.addProperty("password", r.param("password"));
        return ok(new JsonObject());
    }

    /** A new head picture (file field avatar): the user's avatar becomes a new image URL. */
    private synchronized String uploadAvatar(Request r) {
        JsonObject user = userByToken(r.param("login_token"));
        if (user == null || !r.files.containsKey("avatar")) {
            return user == null ? error(41, "请先登录") : error(43, "没有图片");
        }
        user.addProperty("avatar", uploadUrl("avatar", user, "png"));
        return ok(userData(user));
    }

    /** A new photo (file field photo) added last to the user's photos; data {photo: [{big}]}. */
    private synchronized String uploadPhoto(Request r) {
        JsonObject user = userByToken(r.param("login_token"));
        if (user == null || !r.files.containsKey("photo")) {
            return user == null ? error(41, "请先登录") : error(43, "没有图片");
        }
        JsonObject photo = new JsonObject();
        photo.addProperty("big", uploadUrl("photo", user, "png"));
        user.getAsJsonArray("photo").add(photo);
        JsonObject answer = new JsonObject();
        answer.add("photo", user.get("photo"));
        return ok(answer);
    }

    /** A video (file field video) with its title, kept in the user's videos as {title, url}. */
    private synchronized String uploadVideo(Request r) {
        JsonObject user = userByToken(r.param("login_token"));
        if (user == null || !r.files.containsKey("video") || r.param("title") == null || r.param("title").isEmpty()) {
            return user == null ? error(41, "请先登录") : error(43, "没有视频或标题");
        }
        JsonObject video = new JsonObject();
        video.addProperty("title", r.param("title"));
        video.addProperty("url", uploadUrl("video", user, "mp4"));
        if (!user.has("video")) {
            user.add("video", new JsonArray());
        }
        user.getAsJsonArray("video").add(video);
        return ok(video);
    }

    /** Removes the photo_url from the login_token's user's photos; data {photo: [{big}]}. */
    private synchronized String deletePhoto(Request r) {
        JsonObject user = userByToken(r.param("login_token"));
        if (user == null) {
            return error(41, "请先登录");
        }
        JsonArray photos = user.getAsJsonArray("photo");
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getAsJsonObject().get("big").getAsString().equals(r.param("photo_url"))) {
                photos.remove(i);
                JsonObject answer = new JsonObject();
                answer.add("photo", photos);
                return ok(answer);
            }
        }
        return error(40, "照片不存在");
    }

    /** Logout of the login_token's user. */
    private String logout(Request r) {
        return userByToken(r.param("login_token")) == null ? error(41, "请先登录") : ok(new JsonObject());
    }

    /** The login_token's user as UserData. */
    private String getInfo(Request r) {
        JsonObject user = userByToken(r.param("login_token"));
        return user == null ? error(41, "请先登录") : ok(userData(user));
    }

    /** This week's picks, Monday first, one video set a day chosen from its date. */
    private String daily(Request r) {
        JsonArray sets = data("videosets").getAsJsonArray();
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        JsonArray week = new JsonArray();
        for (int i = 0; i < 7; i++) {
            JsonObject set = sets.get((int) (monday.plusDays(i).toEpochDay() % sets.size())).getAsJsonObject();
            JsonObject day = new JsonObject();
            day.addProperty("type", "videoset");
            day.add("media_id", set.get("id"));
            day.add("media", set);
            week.add(day);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", "每日推荐");
        answer.add("resources", week);
        return ok(answer);
    }

    /** The URL an upload is kept at; this server answers it with an image or a file body. */
    private String uploadUrl(String kind, JsonObject user, String type) {
        return "http://img.vrspace.example/upload/" + kind + "/" + user.get("id").getAsString() + "-" + (++uploads) + "." + type;
    }

    /** The user with this login_token, or null. */
    private JsonObject userByToken(String token) {
        for (JsonElement e : data("users").getAsJsonArray()) {
            if (e.getAsJsonObject().get("login_token").getAsString().equals(token)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A user as the app's UserData reads it. */
    private static JsonObject userData(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "username", "avatar", "sex", "age", "login_token", "photo"}) {
            data.add(key, user.get(key));
        }
        return data;
    }

    // ---- answers and data ----

    private String ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("message", "success");
        body.put("data", data);
        return gson.toJson(body);
    }

    private String error(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", "");
        return gson.toJson(body);
    }

    /** stubs/servers/data/NAME.json, read once per server; changes made to it last for the run. */
    public JsonElement data(String name) {
        return data.computeIfAbsent(name, n -> {
            try (InputStreamReader in = new InputStreamReader(
                    new FileInputStream(new File(DATA, n + ".json")), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in);
            } catch (IOException e) {
                throw new IllegalStateException("no data file " + n, e);
            }
        });
    }

    /** Dotted version numbers compared part by part; a missing or empty version is the oldest. */
    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ---- HTTP/1.1 ----

    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Request r;
            while ((r = readRequest(in)) != null) {
                if ("CONNECT".equals(r.method)) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) tls().getSocketFactory()
                            .createSocket(socket, null, socket.getPort(), true);
                    ssl.setUseClientMode(false);
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    continue;
                }
                answer(r, out);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                store.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        }
        return tls;
    }

    private void answer(Request r, OutputStream out) throws Exception {
        if (IMAGE.matcher(r.path).matches()) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int colour = r.path.hashCode() & 0xffffff;
            for (int i = 0; i < 16 * 16; i++) {
                image.setRGB(i % 16, i / 16, colour);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            write(out, r, 200, "image/png", png.toByteArray(), 0);
            return;
        }
        if (BINARY.matcher(r.path).matches()) {
            byte[] body = new byte[BINARY_SIZE];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) (i * 31 + r.path.hashCode());
            }
            String range = r.headers.get("range");
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            write(out, r, from > 0 ? 206 : 200, "application/octet-stream", body, Math.min(from, body.length));
            return;
        }
        if (bodies.containsKey(r.path)) {
            write(out, r, 200, "text/html; charset=utf-8", bodies.get(r.path).getBytes(StandardCharsets.UTF_8), 0);
            return;
        }
        for (Map.Entry<Pattern, Route> route : routes.entrySet()) {
            r.match = route.getKey().matcher(r.path);
            if (r.match.matches()) {
                byte[] json = route.getValue().answer(r).getBytes(StandardCharsets.UTF_8);
                write(out, r, 200, "application/json; charset=utf-8", json, 0);
                return;
            }
        }
        write(out, r, 404, "application/json; charset=utf-8",
                error(44, "no such path").getBytes(StandardCharsets.UTF_8), 0);
    }

    private static void write(OutputStream out, Request r, int status, String type, byte[] body, int from)
            throws IOException {
        String head = "HTTP/1.1 " + status + (status == 404 ? " Not Found" : status == 206 ? " Partial Content" : " OK")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + (body.length - from)
                + (status == 206 ? "\r\nContent-Range: bytes " + from + "-" + (body.length - 1) + "/" + body.length : "")
                + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(r.method)) {
            out.write(body, from, body.length - from);
        }
        out.flush();
    }

    /** Reads one request, or null at the end of the stream. */
    private static Request readRequest(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        Request r = new Request();
        r.method = parts[0];
        String target = parts[1].replaceFirst("^https?://[^/]*", "");
        int q = target.indexOf('?');
        r.path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), "UTF-8");
        if (q >= 0) {
            parseForm(target.substring(q + 1), r.params);
        }
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            r.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        byte[] body = readBody(in, r.headers);
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        }
        return r;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int size;
            while ((size = Integer.parseInt(readLine(in).replaceFirst(";.*", "").trim(), 16)) > 0) {
                body.write(readFully(in, size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
            return body.toByteArray();
        }
        return readFully(in, Integer.parseInt(headers.getOrDefault("content-length", "0")));
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        for (int n = 0, read; n < size; n += read) {
            if ((read = in.read(bytes, n, size - n)) < 0) {
                throw new IOException("body cut short");
            }
        }
        return bytes;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            line.append((char) c);
        }
        return line.toString().replaceFirst("\r$", "");
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text fields go to params; a file field goes to files, with its file name in params. */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            int headStart = start + delimiter.length - 2;
            if (headStart + 2 > body.length || body[headStart] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int end = indexOf(body, delimiter, headEnd);
            if (headEnd < 0 || end < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), content);
                    r.params.put(name.group(1), file.group(1));
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
