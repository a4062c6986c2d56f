/*
 * Click handlers for the location picker's back, complete and address-label actions, each holding
 * the dialog it acts on. They read the selected place through the dialog's poiAdapter and report
 * it through the dialog's confirmListener.
 */
package com.vallelia.dd.wmcamera.ui.dialog

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.dotools.umlibrary.UMPostUtils
import com.vallelia.dd.wmcamera.ui.activity.LocationShowActivity

object LocationClickListener {
    class Back(private val dialog: LocationDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The keyboard is hidden from the search field itself, since that field owns the input
            // focus.
            KeyboardUtils.hideSoftInput(dialog.binding.etSearch)
            dialog.dismissAllowingStateLoss()
        }
    }

    class Complete(private val dialog: LocationDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            UMPostUtils.onEvent(dialog.requireContext(),"xgwzs")
            // getSelectedTitle falls back to the AOI name, and the elvis guard turns any remaining
            // null into an empty string.
            dialog.confirmListener?.onConfirm(dialog.poiAdapter.getSelectedTitle() ?: "")
            dialog.dismissAllowingStateLoss()
        }
    }

    class RangeSetting(private val dialog: LocationDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // This opens a separate activity with the selected title as an extra but leaves the
            // dialog open, so the dialog resumes when the user returns.
            dialog.startActivity(Intent(dialog.requireActivity(), LocationShowActivity::class.java).apply{
                putExtra("com.vallelia.dd.wmcamera.ui.activity.LocationShowActivity.KEY", dialog.poiAdapter.getSelectedTitle())
            })
        }
    }
}
