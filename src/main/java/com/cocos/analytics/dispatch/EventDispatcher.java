/*
 * Batches analytics events and uploads them from one daemon worker thread. dispatch adds an
 * event's JSON to a shared list under that list's lock and schedules flush, and the lifecycle
 * calls schedule the same flush. flush swaps the list out for a private batch and posts it as a
 * signed form; on an I/O failure it puts the batch back at the front. The executor runs one task
 * at a time, so flushes never overlap, and the wait in onDestroy also covers flushes queued before
 * it.
 */
package com.cocos.analytics.dispatch;

import com.cocos.analytics.event.BaseEvent;
import com.cocos.analytics.util.AppConfig;
import com.cocos.analytics.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Queues events and posts them to the collector on one background thread. An upload that cannot
 * reach the collector stays queued for the next flush; onDestroy waits for its flush.
 */
public class EventDispatcher {

    /** The collector; the system property cocos.analytics.url overrides it. */
    static final String DEFAULT_URL = "https://analytics.vendor.example/collect";

    private static final long DESTROY_WAIT_SECONDS = 5L;

    /**
     * Shared between caller threads and the worker; every access holds this list's own monitor.
     */
    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * A daemon thread, so a pending upload does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cocos-analytics");
        t.setDaemon(true);
        return t;
    });

    public void dispatch(BaseEvent event) {
        synchronized (queue) {
            queue.add(event.toJSON());
        }
        // Each event schedules its own flush. When several are queued, the first takes the whole
        // list and the rest find it empty and return.
        executor.execute(this::flush);
    }

    public void onPause() {
        executor.execute(this::flush);
    }

    public void onResume() {
        executor.execute(this::flush);
    }

    public void onDestroy() {
        try {
            // Waits at most five seconds. A timeout or failure is only logged, and the flush may
            // keep running on the worker.
            executor.submit(this::flush).get(DESTROY_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void flush() {
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // The copy is taken and the list cleared under the lock, so the slow network post runs
            // without holding the lock and new events can be added meanwhile.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        try {
            post(new JSONArray(batch).toString());
        } catch (IOException e) {
            Logger.logException(e);
            synchronized (queue) {
                // Index 0 keeps order, because the failed batch goes ahead of any events queued
                // during the attempt.
                queue.addAll(0, batch);
            }
        }
    }

    /** Form post of appId, data (the JSON array of events) and sign, the MD5 of data + app secret. */
    private void post(String data) throws IOException {
        String body = "appId=" + URLEncoder.encode(AppConfig.getAppId(), "UTF-8")
                + "&data=" + URLEncoder.encode(data, "UTF-8")
                + "&sign=" + md5(data + AppConfig.getAppSecret());
        // The property is read on every post, so changing it at run time redirects the next
        // upload.
        URL url = new URL(System.getProperty("cocos.analytics.url", DEFAULT_URL));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Only an IOException puts the batch back; a reply other than 200 is logged and the
            // batch is not sent again.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.warn("collector refused the upload (" + code + "), events dropped");
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The format pads to 32 hex digits. BigInteger drops leading zero bytes, so a digest
            // starting with 0x00 would otherwise print shorter than 32.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
