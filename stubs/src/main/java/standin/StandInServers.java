// Stand-in servers for the sites this project talks to, which can't be had here. They answer on this
// machine (stubs/hosts points the code's host names here) and do the real work on data they hold:
// - the app's server (the URL strings of src/main/res/values/strings.xml) on port 80, with a small
//   catalogue made for the project, its pictures and the shop pages;
// - the xuite player XML and the video portal's GetGoogle.php, read by PlayData;
// - YouTube's get_video_info, read by the ad SDK's VideoSrc;
// - the ad SDK's servers: ad request, beacon collect, action XML and click reports;
// - the pairing relay on port 9300 (Java-WebSocket), which passes each play command to the clients
//   paired with its token.
// GET /reports on any host lists what the servers were told (views, problem reports, ad reports,
// beacons, relayed commands).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServers {
    static final String API = "http://api.animationsouls.example";
    static final String AD = "http://sdktest.adplatform.example";
    // Source kinds: each title's sources, by name, as PlayData tells them apart.
    static final String PLAIN = "動漫雲", M3U8 = "串流", FLV = "飛速", XUITE = "光音速", PORTAL = "布林";
    static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    static final List<Title> titles = new ArrayList<Title>();
    private static boolean started;

    static class Title {
        int id, num, end, clicks, favorite, recommend, hoursAgo;
        String name, tag, type, content;
        String[] sources;

        Title(int id, String name, String tag, String type, int num, int end, int clicks, int favorite, int recommend,
              int hoursAgo, String content, String... sources) {
            this.id = id; this.name = name; this.tag = tag; this.type = type; this.num = num; this.end = end;
            this.clicks = clicks; this.favorite = favorite; this.recommend = recommend; this.hoursAgo = hoursAgo;
            this.content = content; this.sources = sources;
        }
    }

    static {
        titles.add(new Title(1, "星之旅人", "旅行,冒險", "冒險,奇幻", 3, 12, 900, 40, 1, 2, "少年駕著小船航向星海。", PLAIN, XUITE, PORTAL));
        titles.add(new Title(2, "櫻花學園", "校園,戀愛", "戀愛", 4, 4, 750, 80, 0, 30, "櫻花樹下的三年。", M3U8));
        titles.add(new Title(3, "機甲黎明", "機器人", "熱血,科幻", 2, 24, 600, 20, 0, 0, null, FLV));
        titles.add(new Title(4, "料理之神", "美食", "喜劇", 5, 10, 500, 60, 1, 24 * 400, "一把菜刀闖天下。", PLAIN));
        titles.add(new Title(5, "深海迷城", "海洋,冒險", "冒險", 1, 13, 420, 10, 0, 5, "沉在海底的古城。", PLAIN));
        titles.add(new Title(6, "魔法少女小茜", "魔法", "奇幻,戀愛", 6, 12, 300, 30, 0, 72, "小茜的魔法日記。", PLAIN));
        titles.add(new Title(7, "棒球英豪", "運動,棒球", "熱血,運動", 8, 8, 200, 5, 0, 24 * 30, "九局下半的逆轉。", PLAIN));
    }

    /** Starts the servers once per JVM; a second caller finds the ports taken and uses them. */
    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", StandInServers::handle);
            http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
            http.start();
            Relay relay = new Relay();
            relay.setReuseAddr(true);
            relay.start();
        } catch (BindException e) {
            System.out.println("stand-in servers: already running");
        }
    }

    /** What the servers were told so far, read over HTTP, so any class loader sees the running servers. */
    public static List<String> told() throws Exception {
        try (java.io.InputStream in = new java.net.URL(API + "/reports").openStream()) {
            JSONArray a = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < a.length(); i++) list.add(a.getString(i));
            return list;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers running");
    }

    static Title title(int id) {
        for (Title t : titles) if (t.id == id) return t;
        return null;
    }

    static JSONObject json(Title t) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return new JSONObject().put("ID", String.valueOf(t.id)).put("Name", t.name)
                .put("PicUrl", API + "/pic/" + t.id + ".png").put("Number", String.valueOf(t.num))
                .put("EndNumber", String.valueOf(t.end)).put("Tag", t.tag).put("Type", t.type)
                .put("UpdateTime", f.format(new Date(System.currentTimeMillis() - t.hoursAgo * 3600000L - 60000L)))
                .put("ClickRate", t.clicks).put("Favorite", t.favorite).put("Recommend", t.recommend);
    }

    static Map<String, String> query(String q) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        if (q == null) return m;
        for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) m.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return m;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if ("POST".equals(ex.getRequestMethod()) && !body.startsWith("{")) q.putAll(query(body));
            Object answer = route(path, q, body);
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else {
                String s = answer.toString();
                send(ex, 200, s.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8",
                        s.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    static Object route(String path, Map<String, String> q, String body) throws Exception {
        switch (path) {
            case "/anima/announce": {
                JSONArray aids = new JSONArray();
                for (Title t : titles) aids.put(t.id);
                return new JSONObject().put("Types", new JSONArray().put("冒險").put("戀愛").put("熱血").put("奇幻"))
                        .put("AIDS", aids).put("Announce", new JSONObject().put("Content", "歡迎使用動漫之魂！本週新增三部作品。").put("ID", 3))
                        .put("Shop", new JSONObject().put("ID", 1)).put("ad_frequency", 3);
            }
            case "/anima/list": {
                JSONArray a = new JSONArray();
                synchronized (titles) { for (Title t : titles) a.put(json(t)); }
                return a;
            }
            case "/anima/top": {
                List<Title> ranked = new ArrayList<Title>(titles);
                ranked.sort((x, y) -> y.clicks - x.clicks);
                JSONArray a = new JSONArray();
                for (Title t : ranked) a.put(json(t));
                return a;
            }
            case "/anima/ad":
                return new JSONObject().put("Android_Banner_ID", "banner-animationsouls").put("Android_Interstitial_ID", "interstitial-animationsouls");
            case "/anima/favorites": {
                JSONArray a = new JSONArray();
                for (Title t : titles) a.put(new JSONObject().put("ID", t.id).put("Num", t.num));
                return a;
            }
            case "/anima/num": {
                // No such id: a "not found" page. A title the catalogue doesn't hold has no sources.
                if (Integer.parseInt(q.get("id")) <= 0) return null;
                Title t = title(Integer.parseInt(q.get("id")));
                JSONArray sources = new JSONArray();
                for (int s = 0; t != null && s < t.sources.length; s++) {
                    JSONArray eps = new JSONArray();
                    for (int n = 1; n <= t.num; n++) eps.put(new JSONObject().put("AAID", aaid(t.id, s, n)).put("Num", n));
                    sources.put(new JSONObject().put("AID", t.id).put("Source", t.sources[s]).put("episodeCount", eps));
                }
                return sources;
            }
            case "/anima/content": {
                Title t = title(Integer.parseInt(q.get("id")));
                return t == null || t.content == null ? "null" : new JSONObject().put("Content", t.content);
            }
            case "/anima/convert":
                {
                JSONArray urls = urls(Integer.parseInt(q.get("aaid")));
                return "\"" + new JSONObject().put("urls", urls == null ? JSONObject.NULL : urls) + "\"";
            }
            case "/anima/views": {
                int aaid = Integer.parseInt(q.get("aaid"));
                synchronized (titles) { title(aaid / 1000).clicks++; }
                reports.add("view " + aaid);
                return "ok";
            }
            case "/anima/error":
                reports.add("error " + q.get("aaid") + " type " + q.get("type"));
                return "ok";
            case "/portal/page":
                return "<html><body><video src=\"" + API + "/video/" + q.get("aaid") + "-portal.mp4\"></video></body></html>";
            case "/player/GetGoogle.php": {
                Matcher m = Pattern.compile("src=\"(http[^\"]+)\"").matcher(String.valueOf(q.get("AndroidContnet")));
                return m.find() ? m.group(1) : "";
            }
            case "/flash/player":
                return "<media><title>" + q.get("media") + "</title><duration>1420</duration><size>640x360</size><src>"
                        + API + "/video/" + q.get("media") + "-xuite.mp4</src></media>";
            case "/shop/index.html":
                return "<html><body><h1>動漫商店</h1><a id=\"next\" href=\"page2.html\">周邊商品</a></body></html>";
            case "/shop/page2.html":
                return "<html><body><h1>周邊商品</h1></body></html>";
            case "/reports":
                synchronized (reports) { return new JSONArray(reports); }
            case "/beacon_api/parse_beacon.php":
                reports.add("beacon " + body);
                return new JSONObject().put("status", "ok");
            case "/beacon_api/request.php":
                reports.add("ad request " + q.get("uuid"));
                return new JSONObject().put("adid", "AD100").put("next_request", 600).put("cmd", new JSONObject()
                        .put("type", "notification").put("title", "附近好康").put("message", "憑此通知享九折優惠")
                        .put("icon", AD + "/img/icon.png").put("pic", AD + "/img/pic.png")
                        .put("action", new JSONObject().put("type", "url").put("url", AD + "/shop.html")));
            case "/video_api/action.php":
                return actionXml(q.getOrDefault("appid", ""));
            case "/video_api/video_click.php":
                if ("video_log".equals(q.get("actiontype"))) reports.add("video_log " + q.get("video_url") + " " + q.get("log"));
                else reports.add(q.get("actiontype") + " " + q.get("adid") + " " + q.getOrDefault("actionid", "") + " "
                        + q.getOrDefault("bid", "") + " " + q.getOrDefault("play_time", ""));
                return "ok";
            case "/get_video_info": {
                String id = q.get("video_id");
                String[] entries = {"type=video/webm&quality=medium&url=" + enc(AD + "/yt/" + id + ".webm") + "&sig=W1",
                        "type=" + enc("video/mp4; codecs=\"avc1\"") + "&quality=medium&url=" + enc(AD + "/yt/" + id + "-medium.mp4") + "&sig=S1",
                        "type=video/mp4&quality=hd720&url=" + enc(AD + "/yt/" + id + "-720.mp4") + "&sig=S2"};
                return "status=ok&url_encoded_fmt_stream_map=" + enc(String.join(",", entries));
            }
        }
        if (path.matches("/(pic|img)/.*\\.png")) return png(path.hashCode());
        return null;
    }

    static int aaid(int id, int source, int num) {
        return id * 1000 + source * 100 + num;
    }

    /** The part URLs of an episode, or null for an episode that has none (title 5). */
    static JSONArray urls(int aaid) {
        Title t = title(aaid / 1000);
        if (t == null || t.id == 5) return null;
        String kind = t.sources[(aaid % 1000) / 100];
        JSONArray a = new JSONArray();
        if (kind.equals(PLAIN)) a.put(API + "/video/" + aaid + "-1.mp4").put(API + "/video/" + aaid + "-2.mp4");
        else if (kind.equals(M3U8)) a.put(API + "/video/" + aaid + "/index.m3u8");
        else if (kind.equals(FLV)) a.put(API + "/video/" + aaid + "-1.flv").put(API + "/video/" + aaid + "-2.flv");
        else if (kind.equals(XUITE)) a.put("X" + aaid);
        else a.put(API + "/portal/page?aaid=" + aaid);
        return a;
    }

    static String actionXml(String appid) {
        String play = "{\"type\":\"play\",\"src\":\"" + AD + "/video_api/ad-" + appid + ".mp4\",\"video_type\":\"mp4\"}";
        String dialog = "{\"type\":\"dialog\",\"title\":\"好康\",\"message\":\"優惠碼 HODO100\"}";
        String page = "{\"type\":\"url\",\"url\":\"" + AD + "/shop.html\"}";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<HodoAD adid=\"V" + appid + "\" play_check_time=\"1\" check_time=\"2\" isUploadVideoLog=\"true\">"
                + "<action actionid=\"A0\" exeStr=\"" + xml(play) + "\" buttonShowTime=\"4\" buttonStart=\"1\" auto_action=\"1\">"
                + "<button bid=\"B1\" img=\"" + AD + "/img/b1.png\" exeStr=\"" + xml(dialog) + "\"/>"
                + "<button bid=\"B2\" img=\"" + AD + "/img/b2.png\" exeStr=\"" + xml(page) + "\"/></action></HodoAD>";
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** A plain one-colour picture. */
    static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The pairing relay: a big screen sends {"pair": token}; a phone's command goes to the screens paired with its token. */
    static class Relay extends WebSocketServer {
        private final Map<WebSocket, String> paired = new HashMap<WebSocket, String>();

        Relay() {
            super(new InetSocketAddress("127.0.0.1", 9300));
        }

        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (paired) { paired.remove(conn); }
        }

        public void onMessage(WebSocket conn, String message) {
            System.out.println("relay: " + message);
            try {
                JSONObject json = new JSONObject(message);
                if (json.has("pair")) {
                    synchronized (paired) { paired.put(conn, json.getString("pair")); }
                } else if (json.has("token")) {
                    reports.add("relay " + json.getString("token") + " " + json.optString("title"));
                    synchronized (paired) {
                        for (Map.Entry<WebSocket, String> e : paired.entrySet())
                            if (e.getKey() != conn && e.getValue().equals(json.getString("token"))) e.getKey().send(message);
                    }
                }
            } catch (Exception notJson) {
                // a greeting such as "Hello from ..."
            }
        }

        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        public void onStart() {
        }
    }
}
