/*
 * Holds a host, a service holder and a map of TouchTarget values keyed by string. resolveTouch
 * asks the holder for its MapService and returns null whatever it finds, so nothing here fills the
 * map.
 */
package app.cloud;

import android.view.MotionEvent;

import app.map.model.TouchTarget;

import java.util.HashMap;

public final class TouchHandler {
    public ServiceHolder service;
    public final HashMap<String, TouchTarget> cache = new HashMap<>();
    public final Host host;

    public TouchHandler(Host host, Session session, ContextSettings contextSettings) {
        // Built but never stored or scheduled
        new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    ServiceHolder holder = TouchHandler.this.service;
                    if (holder != null) {
                        MapService mapService = holder.getService();
                        if (mapService != null) {
                            mapService.getClass();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.host = host;
    }

    /**
     * service must be set before this call, since it is read without a null check.
     */
    public final TouchTarget resolveTouch(MotionEvent motionEvent) {
        MapService mapService = this.service.getService();
        if (mapService != null) {
            mapService.getClass();
        }
        return null;
    }
}
