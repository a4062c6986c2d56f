/*
 * Reads string values from the app's manifest meta-data and holds process-wide static fields, next
 * to stream and hashing helpers. getChannel and getUmengKey both go through getMetaData, which
 * turns a missing package, a missing meta-data bundle or a missing key into an empty string, so
 * callers never get null from them. readAll drains a stream into memory; closeQuietly is the
 * matching close that swallows IOException. md5 gives a 32-character lower-case hex string.
 */
package app.cloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Channel and key values from the app's manifest meta-data, the shared request header values, and
 * small byte helpers.
 */
public class ByteUtils {
    /**
     * Mutable statics shared by the whole process; the ints start at 0 and the strings at null
     * until something assigns them.
     */
    public static int sdkType;
    public static int flag;
    public static String channel;
    public static String version;
    public static String appKey;
    public static String sdkKey;
    public static String appInfo;
    public static String systemInfo;
    public static String deviceInfo;
    public static String networkInfo;
    public static String timeText;
    public static String packageInfo;
    public static String processInfo;

    /**
     * The distribution channel (meta-data UMENG_CHANNEL), "" when absent.
     */
    public static String getChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * The analytics app key (meta-data UMENG_APPKEY), "" when absent.
     */
    public static String getUmengKey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }

    /**
     * Same value as getChannel, which it only delegates to.
     */
    public static String getUmengChannel(Context context) {
        return getChannel(context);
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns whatever type was stored, so a numeric meta-data value comes back
            // through toString, e.g. an integer 5 as "5".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Reads until read returns -1 and leaves the stream open, so the caller still closes it, for
     * example with closeQuietly.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte positive, e.g. -1 becomes 255 and prints
                // as ff, while %02x pads 10 to 0a so every byte takes two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
