/*
 * Narrow web-view surface: load a URL, run JavaScript with a result callback, and set a client.
 */
package app.parcel;

import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

public interface WebViewBridge {
    void loadUrl(final String url);

    void evaluateJavascript(final String script, final ValueCallback<String> resultCallback);

    void setWebViewClient(final WebViewClient client);
}
