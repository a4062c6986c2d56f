// Stand-in for CameraX's CameraControl (a device, not served by Maven Central): switches the torch of an open camera with a flash unit.
package androidx.camera.core;

import androidx.concurrent.futures.ResolvableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public final class CameraControl {
    private final Camera camera;

    CameraControl(Camera camera) {
        this.camera = camera;
    }

    /** Completes once the torch state has changed; fails when the camera is closed or has no flash unit. */
    public ListenableFuture<Void> enableTorch(boolean torch) {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        if (!camera.isOpen()) {
            // CameraX fails an inactive camera with CameraControl.OperationCanceledException,
            // whereas this stub fails it with IllegalStateException.
            future.setException(new IllegalStateException("Camera is not active."));
        } else if (!camera.getCameraInfo().hasFlashUnit()) {
            future.setException(new IllegalStateException("No flash unit"));
        } else {
            camera.getCameraInfo().updateTorchState(torch ? TorchState.ON : TorchState.OFF);
            future.set(null);
        }
        return future;
    }
}
