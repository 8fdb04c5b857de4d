package org.db.tvgamecenter.stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Update service stand-in: /update?key=&channel=&versionCode= answers whether a newer version is
// published for that key and channel; only publish(...) publishes one.
public final class UpdateRoutes {

    private static final Map<String, Integer> published = new ConcurrentHashMap<>();

    public static void publish(String key, String channel, int versionCode) {
        published.put(key + "/" + channel, versionCode);
    }

    static void register(HttpServer server) {
        server.createContext("/update", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            int latest = published.getOrDefault(p.get("key") + "/" + p.get("channel"), 0);
            boolean update = latest > Integer.parseInt(p.getOrDefault("versionCode", "0"));
            StubServer.sendJson(exchange, "{\"update\":" + update + ",\"versionCode\":" + latest + "}");
        });
    }
}
