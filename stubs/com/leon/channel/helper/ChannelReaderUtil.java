package com.leon.channel.helper;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Stand-in for the channel reader: packaging writes the channel into the APK as an empty entry
// META-INF/channel_<name>; getChannel returns <name>, or null when there is none.
public class ChannelReaderUtil {

    private static final String PREFIX = "META-INF/channel_";

    public static String getChannel(Context context) {
        // Reads a META-INF/channel_ entry name; the library reads the signing block or zip
        // comment.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            for (Enumeration<? extends ZipEntry> e = apk.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (IOException e) {
            // no readable APK: no channel
        }
        return null;
    }
}
