/*
 * Receives splash end events: onShow in mode 0, otherwise onSuccess.
 */
package app.splash

interface SplashListener {
    fun onShow()
    fun onSuccess()
}
