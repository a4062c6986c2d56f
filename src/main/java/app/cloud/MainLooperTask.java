/*
 * Registers a callback with ProviderRegistry while holding the main Looper's monitor, then
 * dispatches the owner's payload if asked to. Any error is printed and swallowed.
 */
package app.cloud;

import android.os.Looper;

public final class MainLooperTask extends BaseTask {
    public final boolean notifyOnDone;
    public final AppInfo callback;
    public final Logger owner;

    public MainLooperTask(Logger owner, AppInfo callback, boolean notifyOnDone) {
        this.owner = owner;
        this.callback = callback;
        this.notifyOnDone = notifyOnDone;
    }

    @Override
    public final void run() {
        try {
            // Synchronizing on the main Looper object serializes this registration with any other
            // code that locks the same object.
            synchronized(Looper.getMainLooper()) {
                ProviderRegistry.register(this.callback);
            }

            if(this.notifyOnDone) {
                Dispatcher.dispatch(this.owner.payload);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }

    }
}
