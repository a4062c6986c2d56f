package app.cloud;

import com.amap.api.location.AMapLocation;

@Table(name = "c")
public final class LocationRecord {

    @Column(name = "a2", type = 6)
    public String id;

    @Column(name = "a3", type = 5)
    public long time;

    @Column(name = "a4", type = 6)
    public String data;
    /**
     * Only id, time and data carry Column annotations; location does not.
     */
    public AMapLocation location;
}
