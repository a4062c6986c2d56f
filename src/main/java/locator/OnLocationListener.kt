/*
 * Receives each LocationBO from LocationHelper, possibly twice per fix.
 */
package locator

import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO

interface OnLocationListener {
    fun onLocation(bo: LocationBO)
}
