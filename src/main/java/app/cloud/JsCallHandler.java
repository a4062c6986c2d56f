/*
 * Runs WebView work on the looper this handler was given. A message with what == 1 evaluates the
 * script text stored under "js_call_key" in its bundle and passes the result to the ValueCallback
 * in obj. Any other message loads obj.toString() as a URL, if both the view and obj are non-null.
 * Exceptions are printed and do not escape.
 */
package app.cloud;

import android.os.Bundle;
import android.os.Message;
import android.webkit.ValueCallback;

import app.parcel.WebViewBridge;

public final class JsCallHandler extends android.os.Handler {

    public final Session host;

    public JsCallHandler(Session host, android.os.Looper looper) {
        super(looper);
        this.host = host;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            if (message.what == 1) {
                Bundle data = message.getData();
                String jsCallKey = data.getString("js_call_key");
                ValueCallback<String> valueCallback = (ValueCallback) message.obj;

                // This branch does not check for a null webView; a failure here is caught below.
                host.webView.evaluateJavascript(jsCallKey, valueCallback);
            } else {
                WebViewBridge webView = host.webView;
                Object obj = message.obj;
                if (webView != null && obj != null) {

                    webView.loadUrl(obj.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
