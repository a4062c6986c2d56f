package app.cloud;

import android.webkit.ValueCallback;

/** A no-op implementation of the ValueCallback API. */
public final class NoOpValueCallback implements ValueCallback {
    /**
     * Ignores every value it receives, including null.
     */
    @Override
    public final void onReceiveValue(Object obj) {
    }
}
