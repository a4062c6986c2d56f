// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import app.parcel.WebViewBridge;

final class Session {
    WebViewBridge webView;
}
