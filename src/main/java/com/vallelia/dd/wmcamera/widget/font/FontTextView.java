/*
 * Text view that reads a font path from the `fontPath` XML attribute when it is built and applies
 * the matching typeface through FontManager's shared instance; `setFontPath` swaps it later from
 * code.
 */
package com.vallelia.dd.wmcamera.widget.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vallelia.dd.wmcamera.R;

import fonts.FontManager;

public class FontTextView extends AppCompatTextView {

    /**
     * Holds the last path read or set; writing the field directly does not reapply the typeface.
     */
    public String fontPath = null;

    public FontTextView(Context context) {
        super(context);
        // With no attribute set only style defaults can supply a path, so the field usually stays
        // null here.
        applyFont(context, null,0);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs,0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs, defStyleAttr);
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
        // Null or empty paths are stored but skipped, so the typeface already shown stays as it
        // was.
        if (!TextUtils.isEmpty(fontPath)) {
            FontManager.applyTypeface(this, FontManager.getInstance().getTypeface(getContext(), this.fontPath));
        }
    }

    public final void applyFont(final Context context, final AttributeSet attrs, final int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyle, 0);

        // The value is read before `recycle()`, because a recycled TypedArray must not be used
        // again.
        fontPath = typedArray.getString(R.styleable.FontTextView_fontPath);
        typedArray.recycle();

        if (!TextUtils.isEmpty(fontPath)) {
            FontManager.applyTypeface(this, FontManager.getInstance().getTypeface(getContext(), fontPath));
        }
    }
}
