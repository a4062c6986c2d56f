package app.cloud;

import com.amap.api.location.AMapLocation;

import org.json.JSONException;
import org.json.JSONObject;

@TypeTag(name = "c")
public final class LocationRecord {

    @ColumnInfo(name = "a2", type = 6)
    public String id;

    @ColumnInfo(name = "a3", type = 5)
    public long time;

    @ColumnInfo(name = "a4", type = 6)
    public String data;
    /**
     * Only id, time and data carry ColumnInfo annotations; location does not.
     */
    public AMapLocation location;

    public void fromJson(JSONObject json) {
        id = json.optString("id", null);
        time = json.optLong("time");
        data = json.optString("data", null);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null id or data is left out.
            json.put("id", id).put("time", time).put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
