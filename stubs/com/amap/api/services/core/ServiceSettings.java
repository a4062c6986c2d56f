// Stand-in for AMap's search SDK (the vendor's server, not served by Maven Central): the privacy consent and protocol setting of the search services.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    /** 1 = HTTP, 2 = HTTPS (the SDK default). */
    private final int protocol = 2;

    private ServiceSettings() {
    }

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /**
     * This is always 2 here, and the class has no setter, unlike AMap's ServiceSettings, whose
     * setProtocol changes it.
     */
    public int getProtocol() {
        return protocol;
    }
}
