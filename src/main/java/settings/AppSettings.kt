/*
 * Reads and writes each setting straight through SharedPreferences on every access, with no
 * in-memory copy, so a value set here is seen by the next read anywhere in the process. Object
 * values are stored as JSON strings and come back through fromJson, where a missing key reads as
 * null.
 */
package settings

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.bean.LocationBean

/**
 * The app's persisted settings (SharedPreferences); beans are stored as JSON.
 */
object AppSettings {

    private const val KEY_AGREE_POLICY = "agree_policy"
    private const val KEY_IN_APP_COUNT = "in_app_count"
    private const val KEY_REQUEST_CAMERA = "request_camera"
    private const val KEY_REJECT_CAMERA = "reject_camera"
    private const val KEY_REJECT_STORAGE = "reject_storage"
    private const val KEY_REJECT_LOCATION = "reject_location"
    private const val KEY_LOCATION_BEAN = "location_bean"
    private const val KEY_SET_TIME = "set_time"
    private const val KEY_SHOW_LOCATION_LEVEL = "show_location_level"
    private const val KEY_SHOW_LOCATION_LEVEL_INT = "show_location_level_int"

    /**
     * Fetched on every use, so all properties share the default SPUtils file.
     */
    private val sp: SPUtils
        get() = SPUtils.getInstance()

    var agreePolicy: Boolean
        get() = sp.getBoolean(KEY_AGREE_POLICY, false)
        set(value) = sp.put(KEY_AGREE_POLICY, value)

    /**
     * Reads 0 until first written; the tests show each app onCreate raising it by one.
     */
    var inAppCount: Int
        get() = sp.getInt(KEY_IN_APP_COUNT, 0)
        set(value) = sp.put(KEY_IN_APP_COUNT, value)

    var requestCamera: Boolean
        get() = sp.getBoolean(KEY_REQUEST_CAMERA, false)
        set(value) = sp.put(KEY_REQUEST_CAMERA, value)

    var isRejectCamera: Boolean
        get() = sp.getBoolean(KEY_REJECT_CAMERA, false)
        set(value) = sp.put(KEY_REJECT_CAMERA, value)

    var isRejectStorage: Boolean
        get() = sp.getBoolean(KEY_REJECT_STORAGE, false)
        set(value) = sp.put(KEY_REJECT_STORAGE, value)

    var isRejectLocation: Boolean
        get() = sp.getBoolean(KEY_REJECT_LOCATION, false)
        set(value) = sp.put(KEY_REJECT_LOCATION, value)

    var locationBean: LocationBean?
        get() = fromJson(sp.getString(KEY_LOCATION_BEAN, ""), LocationBean::class.java)
        set(value) {
            // Null removes the key rather than storing JSON null, so the getter then reads the
            // default and returns null.
            if (value == null) sp.remove(KEY_LOCATION_BEAN) else sp.put(KEY_LOCATION_BEAN, GsonUtils.toJson(value))
        }

    /**
     * The saved content of one sticker, keyed by the sticker's class name; null if none is saved.
     */
    fun getStickerBean(prefId: String): EditWmBean? =
        fromJson(sp.getString(prefId, ""), EditWmBean::class.java)

    fun setStickerBean(bean: EditWmBean, prefId: String) {
        sp.put(prefId, GsonUtils.toJson(bean))
    }

    /**
     * The time picked on the edit-content screen; the current time while none is picked.
     */
    fun getSetTime(): Long =
        if (sp.contains(KEY_SET_TIME)) sp.getLong(KEY_SET_TIME) else System.currentTimeMillis()

    fun setSetTime(time: Long) {
        sp.put(KEY_SET_TIME, time)
    }

    /**
     * The place-name prefix put before every shown address ("" for none).
     */
    fun getShowLocationLevel(): String = sp.getString(KEY_SHOW_LOCATION_LEVEL, "")

    fun setShowLocationLevel(level: String) {
        sp.put(KEY_SHOW_LOCATION_LEVEL, level)
    }

    /**
     * Position of the chosen prefix in the location-show list (0 = none).
     */
    fun getShowLocationLevelInt(): Int = sp.getInt(KEY_SHOW_LOCATION_LEVEL_INT, 0)

    fun setShowLocationLevelInt(index: Int) {
        sp.put(KEY_SHOW_LOCATION_LEVEL_INT, index)
    }

    /**
     * The getters pass an empty default for a missing key, and that gives null here without
     * calling Gson.
     */
    private fun <T> fromJson(json: String, type: Class<T>): T? =
        if (json.isEmpty()) null else GsonUtils.fromJson(json, type)
}
