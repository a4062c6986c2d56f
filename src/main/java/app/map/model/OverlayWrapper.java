/*
 * BaseOverlay subclass whose equality and hashing defer to BaseOverlay but never let a throwable
 * escape.
 */
package app.map.model;

public final class OverlayWrapper extends BaseOverlay {
    @Override
    public final boolean equals(Object obj) {
        // Null and non-wrapper objects are unequal before the base comparison runs.
        if (!(obj instanceof OverlayWrapper)) {
            return false;
        }
        try {
            return super.equals(obj);
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    @Override
    public final int hashCode() {
        try {
            return super.hashCode();
        } catch (Throwable th) {
            // A failing base hash is printed and replaced by 0.
            th.printStackTrace();
            return 0;
        }
    }
}
