/*
 * Two entry points: initSdks sets the map location and search privacy flags, then starts the
 * switch model; openEditWatermark launches the editor for one sticker class.
 */
package app.watermark

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.switchmodel.SwitchModel
import com.amap.api.location.AMapLocationClient
import com.amap.api.services.core.ServiceSettings
import com.vallelia.dd.wmcamera.ui.activity.EditWatermarkActivity

object WatermarkInit {

    /**
     * Starts what may only run after the user agreed to the policy: the map SDK's privacy consent
     * (location and search) and the remote switch config.
     */
    fun initSdks(context: Context) {
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        SwitchModel.getIns().init(context)
    }

    /**
     * Opens the watermark editor for the sticker class [clazz].
     */
    @JvmStatic
    fun openEditWatermark(context: Context, clazz: Class<*>) {
        // The class goes in as a Serializable extra under key_clazz.
        val intent = Intent(context, EditWatermarkActivity::class.java).putExtra("key_clazz", clazz)
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
