/*
 * Shared switch configuration, reached through getIns. init fetches the config asynchronously, and
 * the callback writes the raw json to DataStore under configJson and clears the in-memory copy.
 * Lookups go through loadConfig, which parses the stored json only when nothing is cached, so a
 * lookup before a fetch completes sees the last stored config or none. isSwitchOpen and
 * getConfigBySceneKey both match entries by uadActionKey.
 */
package app.switchmodel

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import app.model.SwitchConfigHolder
import app.splash.SplashHolder
import com.dotools.switchmodel.bean.SMResponseData
import com.dotools.switchmodel.util.DataStoreUtils
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request

class SwitchModel {
    var configHolder: SwitchConfigHolder? = null
    val splashHolder = SplashHolder()
    val configCache = SwitchConfigCache()

    /**
     * Fetches the switch config from the URL in the app's SWITCH_CONFIG_URL meta-data (nothing
     * when it is absent); SwitchConfigCallback stores the answer.
     */
    fun init(context: Context) {
        val url = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("SWITCH_CONFIG_URL")
        if (url.isNullOrEmpty()) return
        // enqueue returns at once; calls made right after init may still read older data or none.
        OkHttpClient().newCall(Request.Builder().url(url).get().build())
            .enqueue(SwitchConfigCallback(this, context))
    }

    /**
     * The first config entry whose uadActionKey is [key], or null.
     */
    fun getConfigBySceneKey(context: Context, key: String) =
        loadConfig(context)?.data?.firstOrNull { it.uadActionKey == key }

    /**
     * Returns the cached object, or else parses the json stored under configJson into the cache.
     * An empty store or a parse error leaves the cache null, so the next call tries again.
     */
    private fun loadConfig(context: Context): SMResponseData? {
        // 优先使用缓存数据
        if (configCache.data == null) {
            val responseData = DataStoreUtils.getData(context.applicationContext, "configJson", "")
            if (responseData.isNotEmpty()) {
                try {
                    configCache.data = Gson().fromJson(responseData, SMResponseData::class.java)
                } catch (e: Exception) {
                    Log.e("SwitchModel", "jsonData fromJson Exception")
                    e.printStackTrace()
                }
            }
        }
        return configCache.data
    }

    /**
     * Defaults to false when there is no config, an empty list, an empty typeName or no entry with
     * that key. Otherwise it returns the matching entry's adIsOpen.
     */
    fun isSwitchOpen(context: Context, typeName: String): Boolean {
        var switchOpen = false
        loadConfig(context)?.data?.let { list ->
            if (list.isNotEmpty()) {
                if (typeName.isNotEmpty()) {
                    try {
                        // Only the first matching entry counts, so any later entry with the same
                        // key is ignored.
                        list.firstOrNull { it.uadActionKey == typeName }?.let { switchInfo ->
                            switchOpen = switchInfo.adIsOpen
                        } ?: run {
                            Log.e("SwitchModel", "isSwitchOpen typeName=$typeName can't find")
                        }
                    } catch (e: Exception) {
                        Log.e("SwitchModel", "isSwitchOpen Exception")
                        e.printStackTrace()
                    }
                } else {
                    Log.e("SwitchModel", "isSwitchOpen typeName=$typeName can't find")
                }
            }
        }
        return switchOpen
    }

    companion object {
        /**
         * Sends type as the only field of the switch_model_error analytics event.
         */
        fun reportError(context: Context, type: String) {
            val extraMap = HashMap<String, String>().apply {
                put("type", type)
            }
            UMPostUtils.onEventMap(context.applicationContext, "switch_model_error", extraMap)
        }

        @Volatile
        var instance: SwitchModel? = null

        /**
         * The volatile read skips the lock once an instance exists, and the second check inside
         * the lock stops two threads from each creating one.
         */
        fun getIns(): SwitchModel = instance ?: synchronized(this) {
            instance ?: SwitchModel().also { instance = it }
        }
    }
}
