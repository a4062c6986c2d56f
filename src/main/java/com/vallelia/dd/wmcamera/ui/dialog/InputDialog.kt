/*
 * Full-screen dialog for editing one watermark text field. It reads an initial value and a label
 * from its arguments, picks a character limit from the label, and keeps a live "count/limit"
 * counter under the field. Saving and closing go through InputClickListener, which reads binding
 * and confirmListener back from this dialog. The counterSuffix field and the length filter must
 * agree, so both are set together in setupViews.
 */
package com.vallelia.dd.wmcamera.ui.dialog

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewGroup
import com.blankj.utilcode.util.ClickUtils
import com.vallelia.dd.wmcamera.base.BaseDialogFragment
import com.vallelia.dd.wmcamera.databinding.DialogInputBinding

class InputDialog : BaseDialogFragment<DialogInputBinding>() {
    var confirmListener: InputConfirmListener? = null
    /**
     * Initial text to edit; null when the argument is missing.
     */
    private val keyLazy = lazy { arguments?.getString("com.vallelia.dd.wmcamera.ui.dialog.InputDialog.key") }
    /**
     * Label shown above the field; it also decides the length limit below.
     */
    private val keyTitleLazy = lazy { arguments?.getString("com.vallelia.dd.wmcamera.ui.dialog.InputDialog.key_title") }
    override fun setupViews() {
        binding.titleBar.title.setText("编辑水印")
        binding.textView.text = keyTitleLazy.value
        // Only this label gets a 20-character cap and a "/20" counter; every other label keeps 50
        // and the default "/50".
        if ("联系方式" == keyTitleLazy.value) {
            counterSuffix = "/20"
            binding.editText.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        } else {
            binding.editText.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        }
        keyLazy.value?.let {
            // With an initial value of "abc" and no special label, the counter reads "3/50".
            binding.tvNum.text = it.length.toString() + counterSuffix
        }
        // Filters are already in place here, so the initial value is subject to the chosen length
        // limit; a null key leaves the field empty.
        binding.editText.setText(keyLazy.value)
    }

    override fun setListeners() {
        binding.titleBar.ivBack.setOnClickListener(
            InputClickListener.Back(this)
        )
        binding.tvCancel.setOnClickListener(
            InputClickListener.Cancel(this)
        )
        ClickUtils.applySingleDebouncing(
            binding.tvSave,
            InputClickListener.Save(this)
        )
        // Only afterTextChanged does work: on each edit it rebuilds the counter, so typing 12
        // characters under the 20 limit shows "12/20".
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                binding.tvNum.text = editable.length.toString() + counterSuffix
            }
        })
    }

    fun interface InputConfirmListener {
        fun onConfirm(text: String)
    }

    fun setOnConfirmClickListener(onClickListener: InputConfirmListener) {
        this.confirmListener = onClickListener
    }

    override fun onStart() {
        super.onStart()
        // The window fills the screen and dim is turned off, so nothing behind the dialog is
        // shaded.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setDimAmount(0f)
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Property initializers run at construction, so this default is set before setupViews can read
     * or replace it.
     */
    private var counterSuffix = "/50"
}
