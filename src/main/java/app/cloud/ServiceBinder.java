/*
 * Reads the extras of a bind Intent to update shared settings: the API key, extra info and the
 * service host. It can also ask the ServiceState handler for message 9. It returns a Messenger
 * binder, so that clients send their messages to that same handler.
 */
package app.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;

public final class ServiceBinder {
    public ServiceState service = null;
    public ServiceBinder(Context ctx) {
       // Only the application context is kept, so the binder does not hold on to the caller's
       // Context.
       ctx = ctx.getApplicationContext();
       service = new ServiceState(ctx);
    }
    public final IBinder bind(Intent intent) {
        ServiceState state = service;
        String key = intent.getStringExtra("a");
        if (!TextUtils.isEmpty(key)) {
            int status = ServiceStatus.state;
            if (!TextUtils.isEmpty(key)) {
                AppIdentity.apiKey = key;
                Context context = state.context;
                if (context != null) {
                    // apiKey changes at once; the key update task runs on TaskRunner.shared, and
                    // only when the state has a context.
                    TaskRunner.shared.execute(new AppIdentity.KeyUpdateTask(context, key));
                }
            }
        }
        // Always assigned, so a bind without extra "b" resets extraInfo to null.
        AppIdentity.extraInfo = intent.getStringExtra("b");
        String host = intent.getStringExtra("d");
        if (!TextUtils.isEmpty(host)) {
            ServiceConfig.host = host;
        }
        if ("true".equals(intent.getStringExtra("as"))) {
            Handler handler = state.handler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(9, 100L);
            }
        }
        return new Messenger(state.handler).getBinder();
    }
}
