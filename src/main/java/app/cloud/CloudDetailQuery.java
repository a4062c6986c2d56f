/*
 * Requests the details of a single cloud item by its layer id and item id, signing the query
 * parameters with a timestamp. The first element of the JSON "data.list" array becomes a
 * CloudItemDetail.
 */
package app.cloud;

import android.content.Context;

import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.core.ServiceSettings;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudDetailQuery extends CloudRequestBase {
    public CloudDetailQuery(Context context, NameValue cloudItemId) {
        super(context, cloudItemId);
    }

    @Override
    public final Map<String, String> getParams() {
        // Hashtable rejects null keys and values, so a null key, layer name or id throws
        // NullPointerException here.
        Hashtable<String, String> params = new Hashtable<>(16);
        params.put("key", AppIdentity.getKey(this.context));
        params.put("layerId", ((NameValue)this.query).name);
        params.put("output", "json");
        params.put("id", ((NameValue)this.query).value);
        String timestamp = RequestSigner.timestamp();
        // The signature covers only the joined parameters put so far; "ts" and "scode" are added
        // after it is computed.
        String scode = RequestSigner.sign(this.context, timestamp, ConfigParser.joinParams(params));
        params.put("ts", timestamp);
        params.put("scode", scode);
        return params;
    }

    @Override
    public final String getPostBody() {
        // A null body means everything travels in the parameters.
        return null;
    }

    @Override
    public final String getUrl() {
        // A protocol setting of 1 selects plain http; any other value selects https.
        String sb = ServiceSettings.getInstance().getProtocol() == 1 ? "http://restsdk.amap.com/rest/me/cpoint" : "https://restsdk.amap.com/rest/me/cpoint";
        return sb + "/datasearch/id";
    }

    @Override
    public final Object parseResult(String json) {
        CloudItemDetail ret = null;
        JSONArray jLocV;
        // An empty string, a missing "data" or "list", or an empty list all yield null. Parse
        // errors are printed and also yield null.
        if (!json.equals("")) {
            try {
                JSONObject j = new JSONObject(json).optJSONObject("data");
                if (j != null) {
                    jLocV = j.optJSONArray("list");
                } else {
                    jLocV = null;
                }
                if (jLocV != null && jLocV.length() > 0) {
                    JSONObject jLoc = jLocV.getJSONObject(0);
                    CloudItemDetail cloudItemDetail = CloudRequestBase.createItemDetail(jLoc);
                    CloudRequestBase.fillItemDetail(cloudItemDetail, jLoc);
                    ret = cloudItemDetail;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return ret;
    }
}
