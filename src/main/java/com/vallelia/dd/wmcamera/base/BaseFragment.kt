/*
 * Inflates the fragment's view from the subclass's binding, then calls init and after it
 * initListeners once the view is created.
 */
package com.vallelia.dd.wmcamera.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment whose view is the binding VB; subclasses fill it in [init] and wire it in
 * [initListeners].
 */
abstract class BaseFragment<VB : Any> : Fragment() {

    /**
     * Set in onCreateView; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflateBinding(javaClass, BaseFragment::class.java, inflater, container)
        return bindingRoot(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs again whenever the view is recreated, e.g. on return from the back stack, and then
        // works with a new binding.
        init()
        initListeners()
    }

    abstract fun init()

    open fun initListeners() {}
}
