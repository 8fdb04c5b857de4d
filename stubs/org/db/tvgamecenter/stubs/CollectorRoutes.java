package org.db.tvgamecenter.stubs;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the analytics collector: /collect takes form posts of appId, data (a JSON array of
// events) and sign (MD5 of data + the app's secret, given by addApp), keeps the accepted data.
public final class CollectorRoutes {

    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    private static final List<String> UPLOADS = new CopyOnWriteArrayList<>();

    static void register(HttpServer server) {
        server.createContext("/collect", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String secret = SECRETS.get(p.getOrDefault("appId", ""));
            String data = p.getOrDefault("data", "");
            if (secret == null || !StubServer.md5(data + secret).equals(p.get("sign"))) {
                StubServer.send(exchange, 403, "application/json; charset=utf-8",
                        "{\"code\":403,\"msg\":\"bad sign\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            UPLOADS.add(data);
            StubServer.sendJson(exchange, "{\"code\":0}");
        });
    }

    /** Lets the collector accept uploads of appId signed with secret. */
    public static void addApp(String appId, String secret) {
        SECRETS.put(appId, secret);
    }

    /** The accepted uploads, oldest first, each a JSON array of events. */
    public static List<String> uploads() {
        return new ArrayList<>(UPLOADS);
    }

    public static void clear() {
        UPLOADS.clear();
    }

}
