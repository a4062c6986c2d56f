// Stand-in for CameraX's UseCase (a device, not served by Maven Central): base of Preview and ImageCapture, tied to at most one camera.
package androidx.camera.core;

public abstract class UseCase {
    private Camera camera;

    /** The camera this use case is bound to, or null. */
    public Camera getCamera() {
        return camera;
    }

    /** Called by the camera provider when it binds this use case. */
    public void bindToCamera(Camera camera) {
        if (this.camera == camera) {
            return;
        }
        if (this.camera != null) {
            throw new IllegalStateException("Use case " + this + " is already bound to another camera.");
        }
        this.camera = camera;
        camera.attach(this);
        onBound(camera);
    }

    /** Called by the camera provider when it unbinds this use case. */
    public void unbindFromCamera() {
        Camera old = camera;
        if (old == null) {
            return;
        }
        camera = null;
        onUnbound();
        old.detach(this);
    }

    void onBound(Camera camera) {
    }

    void onUnbound() {
    }
}
