/*
 * Wraps another ResponseCache and rewrites each URI without its ts= and scode= query parameters,
 * so requests that differ only in those share one cache entry. get and put both try the stripped
 * URI first and fall back to the original one. A null URI returns null without touching the
 * delegate.
 */
package app.cloud;

import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 自定义的ResponseCache实现，它会修改请求URI，去除ts(时间戳)和scode(安全码)参数。
 * 这有助于实现底层HTTP缓存的缓存命中。
 *
 */
public final class ResponseCacheWrapper extends ResponseCache {

    /**
     * In CacheWebViewClient this is the previous default, the installed HttpResponseCache.
     */
    public final ResponseCache delegate;

    public ResponseCacheWrapper(ResponseCache delegate) {
        this.delegate = delegate;
    }

    /**
     * 从URI中去除包含ts或scode的查询参数。
     *
     * @param uri 要处理的URI
     * @return 去除这些参数后的新URI，如果uri为null，则返回null
     */
    public static URI stripVolatileParams(URI uri) {
        if (uri == null) {
            return null;
        }
        // getQuery returns the decoded query, so an encoded '&' inside a value is split here as a
        // separator.
        String query = uri.getQuery();
        String newQuery;
        if (query != null) {
            StringBuilder newQueryBuilder = new StringBuilder();
            for (String param : query.split("&")) {
                // Only parameters named ts or scode are dropped. For example, "a=1&ts=9&b=2"
                // becomes "a=1&b=2&", keeping a trailing '&'.
                if (!param.startsWith("ts=") && !param.startsWith("scode=")) {
                    newQueryBuilder.append(param).append("&");
                }
            }
            newQuery = newQueryBuilder.toString();
            // A query made only of dropped parameters becomes null, which also removes the '?'
            // from the rebuilt URI.
            if (newQuery.length() == 0) {
                newQuery = null;
            }
        } else {
            newQuery = null;
        }
        try {
            // 手动执行URI重构。
            uri = new URI(uri.getScheme(), uri.getUserInfo(),
                    uri.getHost(), uri.getPort(),
                    uri.getPath(), newQuery, uri.getFragment());
        } catch (URISyntaxException e) {
            // If rebuilding fails, the original URI is returned unchanged and lookups use it.
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public CacheResponse get(URI uri, String requestMethod,
                             Map<String, List<String>> requestHeaders) throws IOException {
        URI newUri = stripVolatileParams(uri);
        if (newUri == null) {
            return null;
        }
        CacheResponse r = delegate.get(newUri, requestMethod, requestHeaders);
        // An entry stored under the full URI, before any stripping, is still found through this
        // fallback.
        return r != null ? r : delegate.get(uri, requestMethod, requestHeaders);
    }

    @Override
    public CacheRequest put(URI uri, URLConnection conn) throws IOException {
        URI newUri = stripVolatileParams(uri);
        if (newUri == null) {
            return null;
        }

        // 尝试使用新的URI首先插入条目，但如果这失败了，也尝试使用原始URI。
        CacheRequest request = delegate.put(newUri, conn);
        return request != null ? request : delegate.put(uri, conn);
    }
}
