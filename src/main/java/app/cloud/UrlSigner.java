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

    public UrlSigner(Uri str, Map<String, String> map, Context context, String str1) {
        this.context = context;
        this.key = str1;
        this.uri = str;
        this.params = map;
    }

    /**
     * 为url地址添加key
     */
    public final String appendKey(String str) {
        if (str.contains(this.key)) {
            return str;
        }
        boolean contains = str.contains("key=YOUR_API_KEY");
        String str2 = this.key;
        if (contains) {
            str = str.replace("key=YOUR_API_KEY", "key=" + str2);
        } else if (str.contains("?")) {
            str += "&key=" + str2;
        } else {
            str += "?key=" + str2;
        }
        return str;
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

                // The key is added before the query is parsed, so it is among the signed
                // parameters.
                uriStr = appendKey(uriStr);

                String query = new URL(uriStr).getQuery();

                Hashtable<String, String> hashtable = new Hashtable<String, String>(16);
                if (query != null) {
                    // Only for this endpoint is the query URL-decoded before splitting.
                    if (uriStr.contains("restapi.amap.com/v3/log/init")) {
                        query = URLDecoder.decode(query, "utf-8");
                    }
                    String[] split = query.split("&");

                    String str = null;
                    String str2 = null;
                    try {
                        for (String str3 : split) {
                            String[] split2 = str3.split("=");
                            if (split2.length == 2) {
                                str = split2[0];
                                str2 = split2[1];
                            }
                            // Hashtable rejects null keys and values, hence this check.
                            if (str != null && str2 != null) {
                                hashtable.put(str, str2);
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }

                String ts = RequestSigner.timestamp();

                String scode = RequestSigner.sign(context, ts, ConfigParser.joinParams(hashtable));
                if (query != null) {
                    uriStr = uriStr + "&ts=" + ts + "&scode=" + scode;
                } else {
                    uriStr = uriStr + "?ts=" + ts + "&scode=" + scode;
                }
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
        }
        this.uri = Uri.parse(uriStr);
    }
}
