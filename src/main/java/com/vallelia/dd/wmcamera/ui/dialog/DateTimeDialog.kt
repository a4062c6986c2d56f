/*
 * Bottom sheet that lets the user pick a date and time and hands back the chosen instant as a
 * millisecond value. The picker's layout is set in initView, and setListeners wires close and
 * confirm. A confirm logs an analytics event, dismisses the sheet, then passes the picker's value
 * to whatever listener was registered.
 */
package com.vallelia.dd.wmcamera.ui.dialog

import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.dotools.umlibrary.UMPostUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.base.BaseBottomSheetDialog
import com.vallelia.dd.wmcamera.databinding.DialogDateTimePickerBinding

class DateTimeDialog : BaseBottomSheetDialog<DialogDateTimePickerBinding>() {
    /**
     * Left null, a confirm only dismisses the sheet and reports nothing.
     */
    var confirmListener: DateTimeConfirmListener? = null


    override fun getDialogHeight(): Int {
        // The dimension resource is in pixels, and toInt truncates any fraction.
        return requireActivity().resources.getDimension(R.dimen.dp_332).toInt()
    }

    override fun initView() {
        binding.dateTimePicker.setLayout(R.layout.layout_date_time_picker)
    }

    override fun setListeners() {
        binding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
        // Debouncing keeps a rapid double tap from logging and reporting the same confirm twice.
        ClickUtils.applySingleDebouncing(binding.tvConfirm, View.OnClickListener {
            UMPostUtils.onEvent(requireContext(),"xgsjs")
            dismissAllowingStateLoss()
            // The listener runs after the dismiss request, reading the picker's current value at
            // that moment.
            confirmListener?.onConfirm(binding.dateTimePicker.millisecond)
        })
    }

    fun interface DateTimeConfirmListener {
        fun onConfirm(millis: Long);
    }

    fun setOnConfirmClickListener(onClickListener: DateTimeConfirmListener) {
        this.confirmListener = onClickListener
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setDimAmount(0.7f)
    }

    companion object {
    }

}
