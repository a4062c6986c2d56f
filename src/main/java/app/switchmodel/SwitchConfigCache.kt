package app.switchmodel

import android.content.Context
import com.dotools.switchmodel.bean.SMResponseData
import com.dotools.switchmodel.util.DataStoreUtils

class SwitchConfigCache {
    var data: SMResponseData? = null

    fun saveConfig(context: Context, json: String) {
        // Clearing data makes isSwitchOpen reload and reparse the json just stored.
        data = null
        DataStoreUtils.putData(context.applicationContext, "configJson", json)
    }
}
