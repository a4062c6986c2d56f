// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

final class ResourceFetcher {
    ResourceFetcher(Context context, UrlSigner signer) { }

    FetchResult fetch() throws FetchException { return null; }

    static final class FetchResult {
        StatusResponse response;
        byte[] body;
    }
}
