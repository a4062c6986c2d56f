/*
 * Builds the sheet's view from the subclass's binding and fills it once the view exists. In
 * onStart it then sizes the sheet and opens it expanded.
 */
package com.vallelia.dd.wmcamera.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet whose view is the binding VB, opened fully expanded at [getDialogHeight]; subclasses
 * fill it in [initView] and wire it in [setListeners].
 */
abstract class BaseBottomSheetDialog<VB : Any> : BottomSheetDialogFragment() {

    lateinit var binding: VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflateBinding(javaClass, BaseBottomSheetDialog::class.java, inflater, container)
        return bindingRoot(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListeners()
    }

    abstract fun initView()

    open fun setListeners() {}

    /**
     * Height of the sheet in pixels, or a ViewGroup.LayoutParams constant.
     */
    open fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onStart() {
        super.onStart()
        // When the dialog has no design_bottom_sheet view, both the sizing and the expanding are
        // skipped.
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        val height = getDialogHeight()
        sheet.layoutParams = sheet.layoutParams.apply { this.height = height }
        val behavior = BottomSheetBehavior.from(sheet)
        // Only a pixel height, e.g. 800, becomes the peek height; WRAP_CONTENT and MATCH_PARENT
        // are negative constants and are only written as layout heights.
        if (height > 0) {
            behavior.peekHeight = height
        }
        // Expanded is set after the height, so the sheet opens at its full size rather than at the
        // peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
