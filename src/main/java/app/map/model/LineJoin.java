/*
 * Line join styles, each carrying an int code equal to its ordinal.
 */
package app.map.model;

public enum LineJoin {
    LineJoinBevel(0),
    LineJoinMiter(1),
    LineJoinRound(2);

    private int type;

    LineJoin(int i) {
        this.type = i;
    }

    public static LineJoin valueOf(int i) {
        LineJoin[] lineJoinArrValues = values();
        // Out-of-range codes are clamped, so -3 gives LineJoinBevel and 7 gives LineJoinRound.
        return lineJoinArrValues[Math.max(0, Math.min(i, lineJoinArrValues.length - 1))];
    }

    public final int getTypeValue() {
        return this.type;
    }
}
