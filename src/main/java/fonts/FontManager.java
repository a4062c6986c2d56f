/*
 * Hands out one Typeface per asset path from a process-wide cache guarded by synchronized methods.
 * getInstance creates the manager lazily, and applyTypeface only sets a typeface on a view.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets once and hands out the cached copy.
 */
public class FontManager {
    private static FontManager instance;

    private final Map<String, Typeface> cache = new HashMap<>();

    private FontManager() {
    }

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * The typeface in the asset file at assetPath, or Typeface.DEFAULT when it cannot be loaded.
     */
    public synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        // A failed load returns Typeface.DEFAULT without caching it, so the next call for the same
        // path tries the asset again. A successful load is reused for every later call with that
        // path.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                cache.put(assetPath, typeface);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    public static void applyTypeface(TextView textView, Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
