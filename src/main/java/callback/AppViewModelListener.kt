/*
 * Passes each location fix to the view model by setting its location value, so observers of that
 * value see every fix.
 */
package callback

import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel

import locator.OnLocationListener

/**
 * A data class, so two listeners for the same view model are equal and the helper's callbacks
 * hold it only once.
 */
data class AppViewModelListener(val viewModel: AppViewModel) : OnLocationListener {
    override fun onLocation(bo: LocationBO) {
        viewModel.location.value = bo
    }
}
