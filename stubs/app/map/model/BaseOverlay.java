// Stand-in: AMap SDK internal base class named by the unreachable fragments app/map/model/MapOverlay, OverlayWrapper.
package app.map.model;

public abstract class BaseOverlay {
}
