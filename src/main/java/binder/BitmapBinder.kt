package binder

import android.os.Binder

/**
 * Carries the encoded picture from the camera screen to the save screen inside an intent's
 * extras.
 */
class BitmapBinder(val data: ByteArray?) : Binder()
