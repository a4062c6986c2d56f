/*
 * Abstract overlay that exposes an id plus refresh, hide and destroy operations.
 */
package app.map.model;

public abstract class MapOverlay extends BaseOverlay {
    public abstract String getId();
    public abstract void refresh();
    public abstract void hide();
    public abstract void destroy();
}
