// Stand-in for CameraX's PreviewView (a device, not served by Maven Central): shows the bound camera's stream as a plain frame of one colour per lens.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.core.content.ContextCompat;

public class PreviewView extends FrameLayout {
    private static final int BACK_FRAME_COLOR = Color.rgb(0x00, 0x4D, 0x4D);
    private static final int FRONT_FRAME_COLOR = Color.rgb(0x3C, 0x1E, 0x5A);

    public enum ImplementationMode {
        PERFORMANCE,
        COMPATIBLE
    }

    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;
    private volatile SurfaceRequest surfaceRequest;

    private final Preview.SurfaceProvider surfaceProvider = request -> {
        surfaceRequest = request;
        request.addRequestCancellationListener(ContextCompat.getMainExecutor(getContext()), () -> {
            if (surfaceRequest == request) {
                surfaceRequest = null;
            }
            invalidate();
        });
        postInvalidate();
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    public ImplementationMode getImplementationMode() {
        return implementationMode;
    }

    public void setImplementationMode(ImplementationMode implementationMode) {
        // The mode is only stored and chooses nothing here; CameraX's PreviewView picks between
        // SurfaceView and TextureView by it.
        this.implementationMode = implementationMode;
    }

    /** Hand this to Preview.setSurfaceProvider to stream the preview into this view. */
    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** The frame now shown, the size of the view; null while nothing streams or the view has no size. */
    public Bitmap getBitmap() {
        Integer color = frameColor();
        if (color == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // One solid colour per lens replaces the camera image that CameraX's getBitmap copies from
        // the displayed preview.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Integer color = frameColor();
        if (color != null) {
            canvas.drawColor(color);
        }
    }

    private Integer frameColor() {
        SurfaceRequest request = surfaceRequest;
        if (request == null || request.isCancelled()) {
            return null;
        }
        return request.getCamera().getCameraInfo().getLensFacing() == CameraSelector.LENS_FACING_FRONT
                ? FRONT_FRAME_COLOR : BACK_FRAME_COLOR;
    }
}
