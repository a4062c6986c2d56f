// Stand-in for CameraX's Preview (a device, not served by Maven Central): while bound it hands its camera's stream to the surface provider.
package androidx.camera.core;

public final class Preview extends UseCase {

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private SurfaceProvider surfaceProvider;
    private SurfaceRequest request;

    Preview() {
    }

    /** Replaces the provider; a bound preview ends the old provider's stream and asks the new one at once. */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        Camera camera = getCamera();
        if (camera != null) {
            endRequest();
            requestSurface(camera);
        }
    }

    @Override
    void onBound(Camera camera) {
        requestSurface(camera);
    }

    @Override
    void onUnbound() {
        endRequest();
    }

    private void requestSurface(Camera camera) {
        if (surfaceProvider != null) {
            request = new SurfaceRequest(camera);
            // The provider is called at once on the calling thread; CameraX delivers surface
            // requests through the provider's executor, which is the main thread by default.
            surfaceProvider.onSurfaceRequested(request);
        }
    }

    private void endRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
