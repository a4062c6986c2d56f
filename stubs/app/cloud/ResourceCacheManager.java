// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.File;

final class ResourceCacheManager {
    ContextSettings settings;
    DiskCache diskCache, imageCache, cache;

    ResourceCacheManager(Context context, File dir) { }

    static WebResourceResponse findCached(DiskCache cache, String url) { return null; }

    static String keyFor(String url, String mimeType, String encoding) { return null; }

    WebResourceResponse loadResponse(String url, String path, String contentType, String contentEncoding) { return null; }
}
