/*
 * Observes location updates and starts a weather fetch on the edit screen's view model for each
 * non-null one; null updates are ignored.
 */
package com.vallelia.dd.wmcamera.ui.activity

import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO

class LocationObserver(private val activity: PictureEditActivity):
        Function1<LocationBO?, Unit> {
    override fun invoke(location: LocationBO?) {
        if (location != null){
            activity.mAppViewModel.fetchWeather(location)
        }
    }
}
