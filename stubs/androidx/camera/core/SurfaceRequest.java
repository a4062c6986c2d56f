// Stand-in for CameraX's SurfaceRequest (a device, not served by Maven Central): a bound preview's request for a surface to stream its camera's frames into.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A surface is never provided or needed here: CameraX's SurfaceRequest has to be answered with
 * provideSurface or willNotProvideSurface, and this stub has neither method.
 */
public final class SurfaceRequest {
    private final Camera camera;
    private final List<Runnable> cancellationListeners = new ArrayList<>();
    private boolean cancelled;

    SurfaceRequest(Camera camera) {
        this.camera = camera;
    }

    /** The camera whose frames this request streams. */
    public Camera getCamera() {
        return camera;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /** Runs the listener on the executor once the camera stops streaming into this request (at once if it already has). */
    public void addRequestCancellationListener(Executor executor, Runnable listener) {
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!cancelled) {
                cancellationListeners.add(task);
                return;
            }
        }
        task.run();
    }

    void cancel() {
        List<Runnable> listeners;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            listeners = new ArrayList<>(cancellationListeners);
            cancellationListeners.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
