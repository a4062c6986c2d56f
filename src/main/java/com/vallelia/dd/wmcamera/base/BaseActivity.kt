/*
 * Gives activities a typed binding built by reflection from their type argument, then calls init
 * and initListeners, in that order, once the content is set.
 */
package com.vallelia.dd.wmcamera.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * Activity whose content is the binding VB; subclasses fill it in [init] and wire it in
 * [initListeners].
 */
abstract class BaseActivity<VB : Any> : AppCompatActivity() {

    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(javaClass, BaseActivity::class.java, layoutInflater, null)
        setContentView(bindingRoot(binding))
        // init runs after setContentView, so the binding's views are already attached and
        // initListeners can rely on what init set up.
        init()
        initListeners()
    }

    abstract fun init()

    open fun initListeners() {}

    /**
     * Moves the content of [root] below the status bar; calling it again keeps the same padding.
     */
    fun setupRootView(root: View) {
        root.setPadding(
            root.paddingLeft,
            ImmersionBar.getStatusBarHeight(this),
            root.paddingRight,
            root.paddingBottom
        )
    }
}
