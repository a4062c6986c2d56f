// Stand-in: AMap SDK internal camera values named by the unreachable fragment app/parcel/TypedValue; members as used.
package camera;

public class Base {
    public float rotate, zoom, tilt;
}
