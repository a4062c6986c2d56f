/*
 * Builds a full-screen, non-focusable popup from a permission layout, showing the given message.
 * Tapping the body dismisses it, and the agree button only notifies the listener. Both clicks go
 * through ClickDispatcher, and the caller still has to show the popup.
 */
package app.ui.popup

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.dotools.dtcommon.R

class PermissionPopup(
    context: Context?,
    val message: String,
    listener: AgreeListener?,
) : PopupWindow() {

    /**
     * As a fun interface, a lambda can be passed as the listener.
     */
    fun interface AgreeListener {
        fun onAgree()
    }

    init {
        // The view is inflated with no parent, so its root layout params come only from the
        // popup's width and height set below.
        val content = LayoutInflater.from(context).inflate(R.layout.popwin_permission_alert, null)
        var sureButton: TextView? = null
        var txtMsg: TextView? = null
        // Each lookup runs only if inflation produced a view, so a missing view leaves both text
        // views null.
        if (content != null) {
            sureButton = content.findViewById<TextView>(R.id.btn_agree)
        }
        if (content != null) {
            txtMsg = content.findViewById<TextView>(R.id.txt_msg)
        }
        if (content != null) {
            val body = content.findViewById<RelativeLayout>(R.id.permission_body)
            // Tapping the body dismisses this popup.
            body?.setOnClickListener(ClickDispatcher(this, ClickDispatcher.KIND_CANCEL))
        }
        // An empty message leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(message) && txtMsg != null) {
            txtMsg.text = message
        }
        val agree = ""
        if (!TextUtils.isEmpty(agree) && sureButton != null) {
            sureButton.text = agree
        }
        // This click does not dismiss the popup itself.
        sureButton?.setOnClickListener(ClickDispatcher(listener, ClickDispatcher.KIND_AGREE))
        contentView = content
        // Both dimensions match the parent, so the popup covers the whole window it is shown in.
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = false
        // The style resource sets the enter and exit animations.
        animationStyle = R.style.popwin_anim
    }
}
