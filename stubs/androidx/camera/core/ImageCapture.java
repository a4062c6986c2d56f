// Stand-in for CameraX's ImageCapture (a device, not served by Maven Central): the capture use case bound next to the preview.
package androidx.camera.core;

/**
 * Captures nothing in this stub, which has no takePicture, unlike CameraX's ImageCapture.
 */
public final class ImageCapture extends UseCase {

    ImageCapture() {
    }

    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
