/*
 * Click handlers for the text input dialog's back, cancel and save buttons, each holding the
 * dialog it acts on. Back and cancel both just hide the keyboard and close the dialog. Save checks
 * the edit field and either warns the user or reports the text and closes.
 */
package com.vallelia.dd.wmcamera.ui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.KeyboardUtils

object InputClickListener {
    class Back(private val dialog: InputDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            KeyboardUtils.hideSoftInput(v)
            dialog.dismissAllowingStateLoss()
        }
    }
    class Cancel(private val dialog: InputDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            KeyboardUtils.hideSoftInput(v)
            dialog.dismissAllowingStateLoss()
        }
    }
    class Save(private val dialog: InputDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Only an empty field is rejected, so text of spaces alone passes and is reported as
            // is.
            if (TextUtils.isEmpty(dialog.binding.editText.text.toString())) {
                // On empty input the dialog stays open and nothing is reported.
                Toast.makeText(dialog.context, "请输入", Toast.LENGTH_SHORT).show()
            } else {
                // The listener gets the text before the keyboard is hidden and the dialog closes.
                dialog.confirmListener?.onConfirm(dialog.binding.editText.text.toString())
                KeyboardUtils.hideSoftInput(v)
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
