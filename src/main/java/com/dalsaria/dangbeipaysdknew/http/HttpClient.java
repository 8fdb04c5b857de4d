/*
 * Sends one synchronous form-encoded POST over HttpURLConnection and reads the whole reply into a
 * string. Every I/O failure is logged through PayLogUtils and turned into an empty result, so an
 * empty string is the only failure signal.
 */
package com.dalsaria.dangbeipaysdknew.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class HttpClient {

    private HttpClient() {
    }

    /**
     * Posts params form-encoded in the given charset ("" for UTF-8) and returns the response body,
     * or "" when the request fails.
     */
    public static String post(String url, String charset, HashMap<String, String> params) {
        String cs = charset.isEmpty() ? "UTF-8" : charset;
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Pairs come out in HashMap iteration order, which is unspecified; URLEncoder
                // turns a space into '+' and "a&b" into "a%26b".
                body.append(URLEncoder.encode(e.getKey(), cs)).append('=').append(URLEncoder.encode(e.getValue(), cs));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read may each wait 10 s, so a dead host can hold the calling thread for
            // about 20 s; Android rejects network calls on the main thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + cs);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(cs));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            // The reply is decoded with the request's charset, whatever the server declares.
            return bytes.toString(cs);
        } catch (IOException e) {
            PayLogUtils.e("HttpClient", url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
