/*
 * Handles a location lookup result for LocationDialog. A null result is ignored. The region is
 * saved to AppSettings only when none is stored yet. The address line and POI list are then
 * refreshed from the result.
 */
package com.vallelia.dd.wmcamera.ui.dialog

import com.vallelia.dd.wmcamera.bean.LocationBean
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO

import settings.AppSettings

class LocationDialogCallback(private val dialog: LocationDialog) : (LocationBO?) -> Unit {
    override fun invoke(locationBO: LocationBO?) {
        if (locationBO == null) return
        AppSettings.apply {
            // Only the first region is kept: once locationBean is set, later results leave it as
            // it is and only update the dialog.
            if (locationBean == null) {
                locationBean = LocationBean(
                    locationBO.province,
                    locationBO.city,
                    locationBO.district,
                    locationBO.street
                )
            }
        }
        // The address text is the configured location level followed by the result's aoiname.
        dialog.binding.tvAddress.text =
            AppSettings.getShowLocationLevel() + locationBO.aoiname
        dialog.poiAdapter.setList(locationBO.poiList)

    }
}
