/*
 * Keeps one helper per process, built on the application context, that turns each location fix
 * into a LocationBO, stores it in SharedData and passes it to the registered callbacks. It then
 * starts a POI search around the fix whose callback notifies them again. poiSearch holds the
 * latest search.
 */
package locator

import android.content.Context
import android.util.Log

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiSearch
import com.vallelia.dd.wmcamera.SharedData
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO

import locationclient.PoiSearchCallback

/**
 * The process-wide holder of the location client, its option, the current POI search and the
 * callbacks that receive each location.
 */
class LocationHelper private constructor(val context: Context) {
    var client: AMapLocationClient? = null
    var option: AMapLocationClientOption? = null
    var poiSearch: PoiSearch? = null
    val callbacks: MutableList<OnLocationListener> = ArrayList()

    /**
     * A fix becomes SharedData.location and goes to every callback; then the POIs within 1 km are
     * searched, and the callbacks get the location again with its POI list. An error is only
     * logged.
     */
    val listener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            if (location == null || location.errorCode != 0) {
                Log.e(TAG, "onLocationChanged: 定位失败: ${location?.errorCode} ${location?.errorInfo}")
                return
            }
            val bo = LocationBO()
            bo.province = location.province
            bo.city = location.city
            bo.district = location.district
            bo.street = location.street
            // The area name falls back to the POI name when the AOI name is null or empty.
            bo.aoiname = if (location.aoiName.isNullOrEmpty()) location.poiName else location.aoiName
            bo.lat = location.latitude
            bo.lon = location.longitude
            SharedData.location = bo
            // Callbacks hear the location before any POIs are attached, so a second notification
            // may follow for the same object.
            callbacks.forEach { it.onLocation(bo) }
            searchNearby(bo)
        }
    }

    private fun searchNearby(bo: LocationBO) {
        try {
            // The query names only the city; the circular bound below limits it to 1000 metres
            // around the fix, at 20 results per page.
            val query = PoiSearch.Query("", "", bo.city)
            query.pageSize = 20
            val search = PoiSearch(context, query)
            search.setBound(PoiSearch.SearchBound(LatLonPoint(bo.lat, bo.lon), 1000))
            poiSearch = search
            search.setOnPoiSearchListener(PoiSearchCallback(this, bo))
            search.searchPOIAsyn()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "LocationHelper"

        @Volatile
        private var helper: LocationHelper? = null

        /**
         * Double-checked locking on the volatile field makes concurrent first calls share one
         * instance; later calls ignore ctx.
         */
        fun getInstance(ctx: Context): LocationHelper =
            helper ?: synchronized(this) {
                helper ?: LocationHelper(ctx.applicationContext).also { helper = it }
            }
    }
}
