/*
 * Completes the nearby search started by LocationHelper. On success it replaces the location's POI
 * list and notifies every registered callback a second time with the same LocationBO object.
 */
package locationclient

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO

import locator.LocationHelper

/**
 * Puts the found POIs on the location and hands it to the helper's callbacks again. A failed
 * search leaves the location as it was.
 */
class PoiSearchCallback(private val helper: LocationHelper, private val location: LocationBO) :
    PoiSearch.OnPoiSearchListener {

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // Any result code other than 1000, or a null result, returns without notifying, so
        // callbacks keep only the location they got on the fix.
        if (rCode == 1000 && result != null) {
            location.poiList = result.pois.mapTo(ArrayList()) { LocationBO.PoiBean(it.title, it.snippet, false) }
            helper.callbacks.forEach { it.onLocation(location) }
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
    }
}
