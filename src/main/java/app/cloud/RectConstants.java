package app.cloud;

import android.graphics.Rect;

/** Creates a few Rect instances during class initialization. */
public final class RectConstants {
    public static final int zero;
    static {
        // Only zero is kept; the Rect instances below are not stored.
        zero = 0;
        new Rect(188650473, 86189696, 234881023, 132353001);
        new Rect(210736889, 100537862, 224827128, 114562566);
        new Rect(195663608, 100144646, 210212601, 109123078);
    }
}
