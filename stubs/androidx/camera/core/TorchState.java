// Stand-in for CameraX's TorchState (a device, not served by Maven Central): the two torch states of a camera.
package androidx.camera.core;

public final class TorchState {
    public static final int OFF = 0;
    public static final int ON = 1;

    private TorchState() {
    }
}
