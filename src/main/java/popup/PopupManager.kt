/*
 * Keeps at most one permission popup open across the app, through an eagerly created shared
 * instance.
 */
package popup

import android.app.Activity
import android.view.Gravity
import app.ui.popup.PermissionPopup

/**
 * Shows the one permission explanation popup at a time.
 */
class PopupManager private constructor() {

    private var popup: PermissionPopup? = null

    /**
     * Replaces any open popup by one showing [message] over [activity]; its button calls
     * [listener].
     */
    fun showPermissionTip(activity: Activity, message: String, listener: PermissionPopup.AgreeListener) {
        // Closing the old popup first keeps only the newest one on screen and referenced.
        dismiss()
        popup = PermissionPopup(activity, message, listener).also {
            it.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        }
    }

    fun dismiss() {
        popup?.dismiss()
        // Clearing the field makes a second dismiss do nothing.
        popup = null
    }

    companion object {
        private val instance = PopupManager()

        @JvmStatic
        fun getInstance(): PopupManager = instance
    }
}
