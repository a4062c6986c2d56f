/*
 * Gates a repeated task by elapsed time. isExpired reports true once interval milliseconds have
 * passed since the last recordRun. recordRun stores the run time in SharedPreferences under
 * prefKey, so the gate survives a restart.
 */
package app.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Vector;

public final class ThrottleGate extends CacheCheck {
    public long lastExecTime;
    public final int interval;
    public final String prefKey;

    public ThrottleGate(Context context, int interval, String prefKey, CacheCheck cacheCheck) {
        super(cacheCheck);
        this.interval = interval;
        this.prefKey = prefKey;
        this.context = context;
    }

    @Override // app.cloud.CacheCheck
    public final void recordRun() {
        super.recordRun();
        this.lastExecTime = System.currentTimeMillis();
        String valueOf = String.valueOf(this.lastExecTime);
        Vector<AppInfo> appInfos = AppRegistry.appInfos;
        SharedPreferences.Editor edit = this.context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE).edit();
        edit.putString(this.prefKey, valueOf);
        edit.apply();
    }

    @Override // app.cloud.CacheCheck
    public final boolean isExpired() {
        // Zero means not yet loaded, so the stored time is read until a nonzero value is known; an
        // empty stored string keeps it at 0.
        if (this.lastExecTime == 0) {
            Vector<AppInfo> appInfos = AppRegistry.appInfos;
            String string = this.context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE).getString(this.prefKey, "");
            this.lastExecTime = !TextUtils.isEmpty(string) ? Long.parseLong(string) : 0L;
        }
        // A gate never run stays at 0 and is expired at once; with interval 60000 and a last run
        // at 1000, it opens again at 61000.
        return System.currentTimeMillis() - this.lastExecTime >= ((long) this.interval);
    }

    public final Context context;
}
