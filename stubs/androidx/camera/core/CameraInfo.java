// Stand-in for CameraX's CameraInfo (a device, not served by Maven Central): the lens and the live torch state of a camera.
package androidx.camera.core;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class CameraInfo {
    private final int lensFacing;
    private final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);

    CameraInfo(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public int getLensFacing() {
        return lensFacing;
    }

    /** Only the back lens carries a flash unit. */
    boolean hasFlashUnit() {
        // Whether a flash exists is fixed by lens here, back only; in CameraX, hasFlashUnit
        // reports the device's actual hardware.
        return lensFacing == CameraSelector.LENS_FACING_BACK;
    }

    public LiveData<Integer> getTorchState() {
        return torchState;
    }

    void updateTorchState(int state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            torchState.setValue(state);
        } else {
            torchState.postValue(state);
        }
    }
}
