// Stand-in: AMap SDK internal type named by the unreachable fragment app/cloud/TouchHandler.
package app.map.model;

public final class TouchTarget {
}
