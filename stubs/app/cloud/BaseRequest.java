// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

import com.amap.api.services.core.AMapException;

import java.util.Map;

abstract class BaseRequest {
    Context context;
    String url;
    boolean cacheable;
    Object query;
    int degradeAbility;

    BaseRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    BaseRequest(Context context, Object query, int degradeAbility) {
        this.context = context;
        this.query = query;
        this.degradeAbility = degradeAbility;
    }

    public Map<String, String> getHeaders() { return null; }

    public Map<String, String> getRequestParams() { return null; }

    public String getUrl() { return url; }

    public String getDualStackUrl() { return null; }

    public Object parseBytes(byte[] data) { return null; }

    public Object parseResponse(String response) throws AMapException { return null; }

    public String buildQueryString() { return null; }
}
