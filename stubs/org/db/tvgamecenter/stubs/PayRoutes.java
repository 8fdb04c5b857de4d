// Stand-in for the pay service that DalsaRiaPayActivity posts to: channel, order with QR images, order
// state (unpaid until a test calls markPaid) and SMS codes (known only through codeFor).
package org.db.tvgamecenter.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class PayRoutes {

    private static final String SALT = "YOUR_SIGN_SALT";
    private static final String SECRET = "YOUR_SIGN_SECRET";
    private static final String[] SIGNED = {"pid", "pname", "pdesc", "dbkey", "vername", "deviceid", "appidkey", "total_fee", "sdkversion"};
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final AtomicInteger ORDERS = new AtomicInteger(100000);
    private static final Random RANDOM = new Random();
    private static String base;

    private PayRoutes() {
    }

    /** Marks an order paid: the only way an order query answers SUCCESS. */
    public static void markPaid(String order) {
        PAID.add(order);
    }

    /** The SMS code last issued for a phone, null when none. */
    public static String codeFor(String phone) {
        return CODES.get(phone);
    }

    static void register(HttpServer server) {
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/newapi/getchannel.php", ex -> {
            String channel = StubServer.params(ex).get("channel");
            StubServer.sendJson(ex, channel == null || channel.isEmpty() ? "{\"error\":\"no channel\"}"
                    : "{\"code\":\"0\",\"channel\":\"" + channel.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"message\":\"ok\"}");
        });
        server.createContext("/newapi/index.php", PayRoutes::order);
        server.createContext("/newapi/qr/", ex -> StubServer.send(ex, 200, "image/png",
                png(ex.getRequestURI().getPath().contains("/wx/") ? 0x11782B : 0x0F4C9C)));
        server.createContext("/newapi/wx/orderquery.php", PayRoutes::query);
        server.createContext("/newapi/alipay/orderquery.php", PayRoutes::query);
        server.createContext("/newapi/vpay/smspayapi.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String mobile = p.getOrDefault("mobile", "");
            if (!mobile.matches("\\d{11}")) {
                StubServer.sendJson(ex, "{\"error\":\"bad mobile\"}");
                return;
            }
            CODES.put(mobile, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
            StubServer.sendJson(ex, "{\"status\":\"0000\",\"order_no\":\"" + p.get("user_no") + "\",\"info\":\"sent\"}");
        });
        server.createContext("/newapi/vpay/codepayapi.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if (!StubServer.md5(p.get("user_no") + SECRET).equals(p.get("sign"))) {
                StubServer.sendJson(ex, "{\"error\":\"sign\"}");
                return;
            }
            boolean ok = p.get("code") != null && p.get("code").equals(CODES.get(p.get("mobile")));
            StubServer.sendJson(ex, ok ? "{\"status\":\"0000\",\"info\":\"paid\"}" : "{\"status\":\"1001\",\"info\":\"wrong code\"}");
        });
    }

    private static void order(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        StringBuilder signed = new StringBuilder();
        for (String key : SIGNED) {
            signed.append(key).append('=').append(b64(p.get(key), false)).append('&');
        }
        String fee = b64(p.get("total_fee"), false);
        if (!StubServer.md5(signed + SALT).equals(b64(p.get("sign"), false)) || !fee.matches("\\d+(\\.\\d+)?")) {
            StubServer.sendJson(ex, "{\"error\":\"" + b64("bad request", true) + "\"}");
            return;
        }
        String order = "DR" + ORDERS.incrementAndGet();
        StubServer.sendJson(ex, "{\"Out_trade_no\":\"" + b64(order, true)
                + "\",\"Total_fee\":\"" + b64(String.format(Locale.ROOT, "%.2f", Double.parseDouble(fee)), true)
                + "\",\"Body\":\"" + p.getOrDefault("pname", "")
                + "\",\"wximg\":\"" + b64(base + "/newapi/qr/wx/" + order + ".png", true)
                + "\",\"alimg\":\"" + b64(base + "/newapi/qr/al/" + order + ".png", true)
                + "\",\"vpimg\":\"" + b64("1", true)
                + "\",\"pid\":\"" + p.getOrDefault("pid", "") + "\"}");
    }

    private static void query(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String order = p.get("out_trade_no");
        if (!StubServer.md5(order + SECRET).equals(p.get("sign"))) {
            StubServer.sendJson(ex, "{\"error\":\"sign\"}");
            return;
        }
        StubServer.sendJson(ex, "{\"trade_state\":\"" + (PAID.contains(order) ? "SUCCESS" : "NOTPAY") + "\"}");
    }

    private static String b64(String text, boolean encode) {
        if (text == null) {
            return "";
        }
        return encode ? Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8))
                : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
