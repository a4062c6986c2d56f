/*
 * Permission callback for the location dialog that, once access is granted, fills the dialog from
 * the shared location data. It may store a first default address, shows the AOI name and nearby
 * places, registers a view model listener with the location helper and observes the view model's
 * location for the dialog's view lifetime. A denial changes nothing.
 */
package com.vallelia.dd.wmcamera.ui.dialog

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import com.vallelia.dd.wmcamera.SharedData
import com.vallelia.dd.wmcamera.bean.LocationBean
import callback.AppViewModelListener
import locator.LocationHelper
import settings.AppSettings

class LocationPermissionListener(private val dialog: LocationDialog) : PermissionUtils.FullCallback {
    override fun onGranted(granted: List<String>) {
        val locationData = SharedData.location
        val province = locationData.province
        // A default address is saved only when province, city, district and street are all
        // non-empty and none was stored before, so later grants never overwrite it.
        if (!province.isNullOrEmpty()) {
            val city = locationData.city
            if (!city.isNullOrEmpty()) {
                val district = locationData.district
                if (!district.isNullOrEmpty()) {
                    val street = locationData.street
                    if (!street.isNullOrEmpty()) {
                        // Remember the first complete address as the default location
                        if (AppSettings.locationBean == null) {
                            AppSettings.locationBean = LocationBean(
                                province,
                                city,
                                district,
                                street
                            )
                        }
                    }
                }
            }
        }

        dialog.binding.tvAddress.text = AppSettings.getShowLocationLevel() + locationData.aoiname
        // The dialog's adapter, created lazily, is filled with the nearby places from the shared
        // location.
        dialog.poiAdapter.setList(locationData.poiList)
        val locationHelper = LocationHelper.getInstance(Utils.getApp())
        val viewModelListener = AppViewModelListener(dialog.mAppViewModel)
        val listeners = locationHelper.callbacks
        // A new listener is built on every grant, so this duplicate check depends on how
        // AppViewModelListener defines equality.
        if (!listeners.contains(viewModelListener)) {
            listeners.add(viewModelListener)
        }
        // Tying the observer to viewLifecycleOwner stops updates once the dialog's view is
        // destroyed.
        dialog.mAppViewModel.location.observe(
            dialog.viewLifecycleOwner,
            LocationDialogCallback(dialog)
        )
    }

    /**
     * On denial the label and list keep whatever they held before.
     */
    override fun onDenied(
        deniedForever: List<String>,
        denied: List<String>
    ) {
    }
}
