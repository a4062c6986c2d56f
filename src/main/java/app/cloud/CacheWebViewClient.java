/*
 * Intercepts WebView resource requests and answers them from a URL-keyed cache, falling back to a
 * network fetch that refills that cache. Both shouldInterceptRequest overloads drop null or
 * "blob:" URLs and pass the rest to interceptUrl. interceptUrl sends any scheme other than exactly
 * "http" (so "https" too) only to the disk lookup, and sends "http" URLs to handleHttpRequest.
 * There, a hit in diskCache.cache is returned at once while cacheResponse refreshes it on the
 * shared executor, a disk hit is returned as is, and a miss is signed and fetched synchronously.
 * The constructor also installs a process-wide HTTP response cache wrapped in
 * ResponseCacheWrapper.
 */
package app.cloud;

import android.content.Context;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.net.ResponseCache;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public final class CacheWebViewClient extends WebViewClient {
    /**
     * Constant true, so the enabled checks in both shouldInterceptRequest overloads always pass.
     */
    public final boolean enabled = true;
    /**
     * Filled lazily by the first handleHttpRequest call and reused for every later signer.
     */
    public String userAgent = null;
    public final ContextSettings settings;
    public final Context context;
    public final ResourceCacheManager diskCache;

    public CacheWebViewClient(Context context) {
        this.context = context;
        this.settings = new ContextSettings(context);
        try {
            File httpCacheDir = new File(context.getCacheDir(), "amap_http_cache");
            long httpCacheSize = 100 * 1024 * 1024; // 100 MiB
            // HttpResponseCache.install makes the new cache the default ResponseCache, which is
            // why the next line can read it back with getDefault and wrap it.
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
            ResponseCache newResponseCache = new ResponseCacheWrapper(ResponseCache.getDefault());
            // From here on, every default HttpURLConnection cache lookup and store goes through
            // the wrapper, which ignores the ts and scode query parameters.
            ResponseCache.setDefault(newResponseCache);
        } catch (IOException e) {
            // A failed install is only logged; the disk cache below is still created, so
            // interception keeps working without the HTTP layer cache.
            Log.i("mapcore", "HTTP response cache installation failed:" + e);
        }

        File diskCacheDir = new File(context.getCacheDir(), "amap_disk_cache");
        this.diskCache = new ResourceCacheManager(context, diskCacheDir);
        // The disk cache shares this client's settings instance rather than building its own.
        this.diskCache.settings = this.settings;
    }

    /**
     * Matches keys exactly and case-sensitively, returns the first match, and returns null for a
     * null map or a missing name; the String overload of shouldInterceptRequest passes null
     * headers, so both header values are null on that path.
     */
    public static String getHeader(String name, Map headers) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            if (entry.getKey() != null && ((String) entry.getKey()).equals(name)) {
                return (String) entry.getValue();
            }
        }
        return null;
    }

    public WebResourceResponse handleHttpRequest(Uri uri, Map<String, String> requestHeaders) {
        WebResourceResponse webResourceResponse = null;
        try {
            if (this.userAgent == null) {
                this.userAgent = AppIdentity.getUserAgent(this.context);
            }
            final UrlSigner urlProcessor = new UrlSigner(uri, requestHeaders, this.context, this.userAgent);

            // The cache key is taken from the signer's URI before signUri runs at the fetch step,
            // so entries are stored under the unsigned URL while the network request uses the
            // signed one.
            uri = Uri.parse(urlProcessor.uri.toString());
            urlProcessor.uri = uri;

            long currentTimeMillis = System.currentTimeMillis();
            String uriString = uri.toString();
            String contentType = getHeader("Content-Type", requestHeaders);
            String contentEncoding = getHeader("Content-Encoding", requestHeaders);
            // 命中内存缓存时先返回缓存内容，再在后台刷新
            boolean cacheHit = false;
            if (this.diskCache != null) {
                webResourceResponse = ResourceCacheManager.findCached(diskCache.cache, uriString);
                if (webResourceResponse != null) {
                    cacheHit = true;
                } else {
                    // A disk hit is returned directly and, unlike the hit above, triggers no
                    // background refresh.
                    webResourceResponse = this.diskCache.loadResponse(uriString, uri.getPath(), contentType, contentEncoding);
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    }
                }
            }
            // Signing happens only on the two paths that go on to the network.
            urlProcessor.signUri();
            String signedUriString = urlProcessor.uri.toString();
            final ResourceFetcher fetcher = new ResourceFetcher(context,urlProcessor);
            // On a hit the cached response is served now and the refresh only rewrites the cache
            // for later requests; if the executor is null or rejects the task, no refresh happens.
            if (cacheHit) {
                final String url = uriString;
                ExecutorHolder holder = ExecutorHolder.getInstance();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        cacheResponse(fetcher, url);
                    }
                };
                ThreadPoolExecutor executor = holder.executor;
                if (executor != null) {
                    try {
                        executor.execute(task);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return webResourceResponse;
            }

            // Synchronous fetch on a miss; the result is null when the fetch threw FetchException.
            StatusResponse r = cacheResponse(fetcher, uriString);
            if (r != null) {
                return r;
            }else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public WebResourceResponse interceptUrl(String url, Map<String, String> requestHeaders) {
        try {
            WebResourceResponse r = null;
            Uri uri = Uri.parse(url);
            long currentTimeMillis = System.currentTimeMillis();
            if (uri.getScheme() == null || !uri.getScheme().equals("http")) {
                String contentType = getHeader("Content-Type", requestHeaders);
                String contentEncoding = getHeader("Content-Encoding", requestHeaders);
                if (this.diskCache != null){
                    r = this.diskCache.loadResponse(url, uri.getPath(),
                            contentType, contentEncoding);
                }
                return r;
            }
            return handleHttpRequest(uri, requestHeaders);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Fetches and stores two entries: under the URL a descriptor of mime type and encoding, with
     * "_" for a missing one, and under "by_" plus keyFor(url, mimeType, encoding) the body bytes.
     * For mime "text/html" and no encoding the descriptor is "text/html_--_--_--__". A
     * FetchException is swallowed and gives a null return.
     */
    public StatusResponse cacheResponse(ResourceFetcher fetcher, String url) {
        StatusResponse response = null;
        ResourceFetcher.FetchResult result = null;
        try {
            result = fetcher.fetch();
        } catch (FetchException e) {
            e.printStackTrace();
        }
        if (result != null) {
            response = result.response;
            if (this.diskCache != null) {
                String mimeType = response.getMimeType();
                String encoding = response.getEncoding();
                final ResourceCacheManager cache = this.diskCache;
                final byte[] data = result.body;
                // When the URL, the body or the underlying cache is null, nothing is stored but
                // the fetched response is still returned.
                if (!(url == null || data == null ||cache.cache == null)) {
                    cache.cache.putString(url, (mimeType == null ? "_" : mimeType) + "_--_--_--_"
                            + (encoding != null ? encoding : "_"));
                    cache.cache.put("by_" + ResourceCacheManager.keyFor(url, mimeType, encoding), data);
                }

            }
        }
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!this.enabled) {
            return null;
        }
        boolean shouldSkip = false;
        // The "blob:" test matches anywhere in the URL, not only as a prefix.
        if (url == null || url.contains("blob:")) {
            shouldSkip = true;
        }


        if (shouldSkip) {
            return null;
        }
        return interceptUrl(url, null);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!this.enabled) {
            return null;
        }
        String url = request.getUrl().toString();
        boolean cond = url == null || url.contains("blob:");
        if (cond) {
            return null;
        }
        // Unlike the String overload, this passes the real request headers, so Content-Type and
        // Content-Encoding can reach the disk lookup.
        return interceptUrl(url, request.getRequestHeaders());
    }
}
