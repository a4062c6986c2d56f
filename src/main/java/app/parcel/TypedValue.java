/*
 * Pairs a value with an int type tag, and the tag decides how toString renders it. Tag 0 treats
 * the value as a camera Base, tag 3 as a reflected Field, and any other tag falls back to Object's
 * identity string.
 */
package app.parcel;

import camera.Base;

import java.lang.reflect.Field;

public final class TypedValue {
    public final int type;
    public final Object value;

    public TypedValue(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    public final String toString() {
        StringBuilder stringBuilder;
        Base base;
        switch (this.type) {
            case 0:
                stringBuilder = new StringBuilder("{");
                base = (Base)this.value;
                // Calling getClass fails fast with a NullPointerException when the value is null.
                base.getClass();
                // Only non-NaN rotate, zoom and tilt values are written, each followed by a comma,
                // so a zoom of 15 alone prints {zoom:15.0,}.
                if (!Float.isNaN(base.rotate)) {
                    stringBuilder.append("rotate:");
                    stringBuilder.append(base.rotate);
                    stringBuilder.append(",");
                }

                if (!Float.isNaN(base.zoom)) {
                    stringBuilder.append("zoom:");
                    stringBuilder.append(base.zoom);
                    stringBuilder.append(",");
                }

                if (!Float.isNaN(base.tilt)) {
                    stringBuilder.append("tilt:");
                    stringBuilder.append(base.tilt);
                    stringBuilder.append(",");
                }

                return stringBuilder.append("}").toString();
            case 3:
                return ((Field) this.value).toString();
            default:
                return super.toString();
        }
    }
}
