/*
 * Holds the current SplashAd, or null when none is set.
 */
package app.splash

class SplashHolder(){
    var ad:SplashAd?=null
}
