/*
 * Collects a context, an optional container view and an optional listener; each setter stores its
 * value and returns the same builder, so calls can be chained.
 */
package app.splash

import android.content.Context
import android.view.ViewGroup

/**
 * What a SplashAd needs: the context, the view it is added to and who hears about its end.
 */
class SplashAdBuilder(val context: Context) {
    @JvmField
    var container: ViewGroup? = null

    @JvmField
    var listener: SplashListener? = null

    fun setContainer(container: ViewGroup): SplashAdBuilder {
        this.container = container
        return this
    }

    fun setListener(listener: SplashListener): SplashAdBuilder {
        this.listener = listener
        return this
    }
}
