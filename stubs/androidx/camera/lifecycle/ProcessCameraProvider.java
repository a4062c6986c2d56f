// Stand-in for CameraX's ProcessCameraProvider (a device, not served by Maven Central): binds use cases to a lens for a lifecycle owner.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    /** One camera per lifecycle owner and lens, with the use cases bound to it. */
    private final Map<LifecycleOwner, Map<Integer, Camera>> cameras = new HashMap<>();
    private final Map<Camera, List<UseCase>> bound = new HashMap<>();

    private ProcessCameraProvider() {
    }

    /** The process-wide provider; the future is already complete. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // Always complete on return here; CameraX may still be initializing, so its future can
        // complete later.
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    /** Binds the use cases to the selected lens for the owner; they are unbound when the owner is destroyed. */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        // There is no main-thread check; CameraX's bindToLifecycle throws IllegalStateException
        // when it is called off the main thread.
        Integer required = cameraSelector.getLensFacing();
        int lensFacing = required == null ? CameraSelector.LENS_FACING_BACK : required;
        if (lensFacing != CameraSelector.LENS_FACING_BACK && lensFacing != CameraSelector.LENS_FACING_FRONT) {
            throw new IllegalArgumentException("No available camera can be found with lens facing " + lensFacing);
        }
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        Map<Integer, Camera> ownerCameras = cameras.get(lifecycleOwner);
        if (ownerCameras == null) {
            ownerCameras = new HashMap<>();
            cameras.put(lifecycleOwner, ownerCameras);
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    // Only destruction is observed, so a preview streams from bind time in any
                    // lifecycle state; CameraX opens the camera at ON_START and closes it at
                    // ON_STOP.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        unbindOwner(source);
                    }
                }
            });
        }
        Camera camera = ownerCameras.get(lensFacing);
        if (camera == null) {
            camera = new Camera(lensFacing);
            ownerCameras.put(lensFacing, camera);
            bound.put(camera, new ArrayList<>());
        }
        for (UseCase useCase : useCases) {
            useCase.bindToCamera(camera);
            if (!bound.get(camera).contains(useCase)) {
                bound.get(camera).add(useCase);
            }
        }
        return camera;
    }

    /** Unbinds every use case from every camera. */
    public void unbindAll() {
        for (List<UseCase> useCases : bound.values()) {
            for (UseCase useCase : useCases) {
                useCase.unbindFromCamera();
            }
            useCases.clear();
        }
    }

    private void unbindOwner(LifecycleOwner owner) {
        Map<Integer, Camera> ownerCameras = cameras.remove(owner);
        if (ownerCameras == null) {
            return;
        }
        for (Camera camera : ownerCameras.values()) {
            List<UseCase> useCases = bound.remove(camera);
            for (UseCase useCase : useCases) {
                useCase.unbindFromCamera();
            }
        }
    }
}
