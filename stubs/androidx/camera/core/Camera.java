// Stand-in for CameraX's Camera (a device, not served by Maven Central): one lens, open while any use case is bound to it.
package androidx.camera.core;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * CameraX declares Camera as an interface; this stub is a final class built from a lens-facing
 * value.
 */
public final class Camera {
    private final CameraInfo cameraInfo;
    private final CameraControl cameraControl;
    private final Set<UseCase> useCases = new LinkedHashSet<>();

    /** Made by the camera provider for a lens (CameraSelector.LENS_FACING_*). */
    public Camera(int lensFacing) {
        cameraInfo = new CameraInfo(lensFacing);
        cameraControl = new CameraControl(this);
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    synchronized boolean isOpen() {
        return !useCases.isEmpty();
    }

    synchronized void attach(UseCase useCase) {
        useCases.add(useCase);
    }

    void detach(UseCase useCase) {
        boolean closed;
        synchronized (this) {
            closed = useCases.remove(useCase) && useCases.isEmpty();
        }
        if (closed) {
            // A closed camera drops its torch, as the device does.
            cameraInfo.updateTorchState(TorchState.OFF);
        }
    }
}
