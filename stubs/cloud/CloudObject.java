// Stand-in: AMap SDK internal base class named by the unreachable fragment app/map/model/PathPoints.
package cloud;

public abstract class CloudObject {
}
