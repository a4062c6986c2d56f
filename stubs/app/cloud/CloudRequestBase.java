// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

import com.amap.api.services.cloud.CloudItemDetail;

import java.util.Map;

import org.json.JSONObject;

abstract class CloudRequestBase {
    Context context;
    Object query;

    CloudRequestBase(Context context, Object query) {
        this.context = context;
        this.query = query;
    }

    static CloudItemDetail createItemDetail(JSONObject json) { return null; }

    static void fillItemDetail(CloudItemDetail detail, JSONObject json) { }

    public abstract Map<String, String> getParams();

    public abstract String getPostBody();

    public abstract String getUrl();

    public abstract Object parseResult(String json);
}
