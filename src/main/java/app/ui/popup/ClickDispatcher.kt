/*
 * Routes clicks from several views through one listener type. The target's type must match kind: a
 * popup to dismiss, an agree callback, an activity to go back in, or a sticker fragment to close.
 */
package app.ui.popup

import android.view.View

import com.vallelia.dd.wmcamera.ui.activity.WebActivity
import com.vallelia.dd.wmcamera.ui.stickers.StickerSelectFragment

/**
 * One [View.OnClickListener] for several controls; [kind] picks what a click does.
 */
class ClickDispatcher(
    val target: Any?,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // A target of the wrong type throws ClassCastException here.
            KIND_CANCEL -> (target as PermissionPopup).dismiss()
            // A null listener makes this click do nothing.
            KIND_AGREE -> (target as PermissionPopup.AgreeListener?)?.onAgree()
            KIND_BACK -> (target as WebActivity).onBackPressed()
            else -> (target as StickerSelectFragment).dismissAllowingStateLoss()
        }
    }

    companion object {
        internal const val KIND_CANCEL = 0
        internal const val KIND_AGREE = 1
        internal const val KIND_BACK = 2
        /**
         * Any kind not matched above, this value included, reaches the sticker-sheet branch.
         */
        internal const val KIND_STICKERS_SHEET_CLOSE = 3
    }
}
