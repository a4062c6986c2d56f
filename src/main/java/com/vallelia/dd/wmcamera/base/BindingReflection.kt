/*
 * Finds a binding class from a generic superclass and calls its static inflate and its getRoot by
 * reflection, so the base classes need no per-screen code.
 */
package com.vallelia.dd.wmcamera.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.reflect.ParameterizedType

/**
 * Inflates the view binding named by the first type argument that [subclass] gives [base], through
 * the generated static inflate(LayoutInflater, ViewGroup, boolean).
 */
@Suppress("UNCHECKED_CAST")
internal fun <VB> inflateBinding(
    subclass: Class<*>,
    base: Class<*>,
    inflater: LayoutInflater,
    parent: ViewGroup?
): VB {
    var type = subclass.genericSuperclass
    // Climbs the superclasses until the one whose raw type is base. For Child extending Mid
    // extending BaseFragment<XBinding>, the first value is Mid and one step reaches
    // BaseFragment<XBinding>. If base is never reached, the cast throws.
    while (!(type is ParameterizedType && type.rawType == base)) {
        type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
    }
    val bindingClass = type.actualTypeArguments[0] as Class<*>
    val inflate = bindingClass.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.javaPrimitiveType
    )
    // attachToRoot is false, so parent only lends layout params and the caller attaches the root.
    return inflate.invoke(null, inflater, parent, false) as VB
}

/**
 * The root view of a generated binding (its getRoot()).
 */
internal fun bindingRoot(binding: Any): View =
    binding.javaClass.getMethod("getRoot").invoke(binding) as View
