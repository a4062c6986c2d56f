/*
 * Handles the OkHttp result of the config request started by SwitchModel.init. The config is saved
 * only when the body is non-empty, the HTTP code is 200, and the parsed statusCode is also 200.
 * Every other outcome is reported through SwitchModel.reportError with a descriptive type and
 * logged, including transport failures and exceptions.
 */
package app.switchmodel

import android.content.Context
import android.util.Log
import com.dotools.switchmodel.bean.SMResponseData
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class SwitchConfigCallback(val switchModel: SwitchModel, val context: Context) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        val type = "init() " + e.message
        SwitchModel.reportError(context, type)
        Log.e("SwitchModel", type)
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            // The body is read once, and the same text is used both for parsing and for storing.
            val json = response.body?.string()
            if (json.isNullOrEmpty() || 200 != response.code) {
                val type = "init() onResponse Error responseCode=" + response.code
                SwitchModel.reportError(context, type)
                Log.e("SwitchModel", type)
                return
            }
            // Parsing only checks statusCode; the raw json string is what gets saved, and
            // loadConfig parses it again later.
            val responseData = Gson().fromJson(json, SMResponseData::class.java)
            if (200 == responseData.statusCode) {
                switchModel.configCache.saveConfig(context, json)
            } else {
                val type = "init() onResponse Error statusCode=" + responseData.statusCode
                SwitchModel.reportError(context, type)
                Log.e("SwitchModel", type)
            }
        } catch (e: Exception) {
            val type = "init() onResponse Exception: $e"
            SwitchModel.reportError(context, type)
            e.printStackTrace()
            Log.e("SwitchModel", type)
        }
    }
}
