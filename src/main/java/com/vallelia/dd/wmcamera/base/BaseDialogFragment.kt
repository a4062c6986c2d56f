/*
 * Inflates the dialog's view from the subclass's binding, then calls setupViews before
 * setListeners once the view exists.
 */
package com.vallelia.dd.wmcamera.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Dialog whose view is the binding VB; subclasses fill it in [setupViews] and wire it in
 * [setListeners].
 */
abstract class BaseDialogFragment<VB : Any> : DialogFragment() {

    lateinit var binding: VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container only lends layout params, since the binding is inflated unattached; the
        // fragment attaches the returned root.
        binding = inflateBinding(javaClass, BaseDialogFragment::class.java, inflater, container)
        return bindingRoot(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both run after onCreateView, so binding is already set.
        setupViews()
        setListeners()
    }

    abstract fun setupViews()

    open fun setListeners() {}
}
