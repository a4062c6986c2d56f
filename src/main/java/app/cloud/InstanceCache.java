/*
 * Keeps one InstanceCache per AppInfo id in a static map shared by the process. getInstance
 * creates the entry on the first request for an id and returns that same object afterwards.
 */
package app.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class InstanceCache {

    public static final class InstanceRegistry {

        public static final HashMap insts = new HashMap();
    }

    public InstanceCache(AppInfo appInfo) {
        new ArrayList();
        new Vector();
        new Vector();
        new Object() {};
        new Object() {};
    }

    public static InstanceCache getInstance(AppInfo appInfo) {
        // A null appInfo or an empty id gets null, and nothing is stored.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getId())) {
            if (InstanceRegistry.insts.get(appInfo.getId()) == null) {
                InstanceRegistry.insts.put(appInfo.getId(), new InstanceCache(appInfo));
            }
            return (InstanceCache) InstanceRegistry.insts.get(appInfo.getId());
        }
        return null;
    }

    public List<String> keys;
}
