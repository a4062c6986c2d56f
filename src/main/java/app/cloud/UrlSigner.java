/*
 * Rewrites a stored Uri so that it carries the API key plus a timestamp and a signature. signUri
 * first replaces the version placeholder, then adds the key through appendKey. It then splits the
 * query into name/value pairs and passes them, joined by ConfigParser, to RequestSigner along with
 * a fresh timestamp. Finally it appends ts and scode and stores the result back into uri.
 */
package app.cloud;

import android.content.Context;
import android.net.Uri;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * 为url地址计算签名
 */
public final class UrlSigner {
    public final Context context;
    public final String key;
    public Uri uri;
    public final Map<String, String> params;

    public UrlSigner(Uri uri, Map<String, String> params, Context context, String key) {
        this.context = context;
        this.key = key;
        this.uri = uri;
        this.params = params;
    }

    /**
     * 为url地址添加key
     */
    public final String appendKey(String url) {
        if (url.contains(this.key)) {
            return url;
        }
        if (url.contains("key=YOUR_API_KEY")) {
            url = url.replace("key=YOUR_API_KEY", "key=" + this.key);
        } else if (url.contains("?")) {
            url += "&key=" + this.key;
        } else {
            url += "?key=" + this.key;
        }
        return url;
    }

    /**
     * 为url地址添加签名信息
     */
    public final void signUri() {
        String uriStr = this.uri.toString();
        if (uriStr != null) {
            try {
                if (uriStr.contains("v=nativeJSVersion")) {
                    uriStr = uriStr.replace("v=nativeJSVersion", "v=2.0");
                }

                uriStr = appendKey(uriStr);

                String query = new URL(uriStr).getQuery();

                // A Hashtable keeps one value per name, so a repeated parameter keeps its last
                // value.
                Hashtable<String, String> hashtable = new Hashtable<String, String>(16);
                if (query != null) {
                    if (uriStr.contains("restapi.amap.com/v3/log/init")) {
                        // For the log-init endpoint, the query is URL-decoded before splitting, so
                        // decoded values are signed.
                        query = URLDecoder.decode(query, "utf-8");
                    }
                    String[] pairs = query.split("&");

                    String name = null;
                    String value = null;
                    try {
                        for (String pair : pairs) {
                            String[] parts = pair.split("=");
                            if (parts.length == 2) {
                                name = parts[0];
                                value = parts[1];
                            }
                            if (name != null && value != null) {
                                hashtable.put(name, value);
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }

                // The same timestamp is both signed and appended, so the server can recompute the
                // signature.
                String ts = RequestSigner.timestamp();

                String scode = RequestSigner.sign(context, ts, ConfigParser.joinParams(hashtable));
                // The separator depends on whether the url already had a query.
                if (query != null) {
                    uriStr = uriStr + "&ts=" + ts + "&scode=" + scode;
                } else {
                    uriStr = uriStr + "?ts=" + ts + "&scode=" + scode;
                }
            } catch (Throwable th2) {
                // On failure, uriStr keeps whatever state it had reached and is still parsed into
                // uri below.
                th2.printStackTrace();
            }
        }
        this.uri = Uri.parse(uriStr);
    }
}
