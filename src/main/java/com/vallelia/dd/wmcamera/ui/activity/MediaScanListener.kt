/*
 * Receives the media scanner's completion for a newly written image and finishes one of three save
 * flows on the main thread, chosen by mode: 0 is save-then-share, 1 is a plain save on the save
 * screen, and any other value runs the edit screen's save toast.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.media.MediaScannerConnection
import android.net.Uri
import com.vallelia.dd.wmcamera.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaScanListener(private val activity: BaseActivity<*>, private val mode: Int) :
    MediaScannerConnection.OnScanCompletedListener {
    /**
     * The view updates, sharing, hide-loading and save-result steps are launched on
     * Dispatchers.Main so they run on the UI thread.
     */
    override fun onScanCompleted(path: String, uri: Uri?) {
        // Each branch casts the activity to the type its mode expects, so a mode that does not
        // match the activity throws ClassCastException.
        when (mode) {
            0 ->{
                val savePic = activity as SavePicActivity
                GlobalScope.launch(Dispatchers.Main) {
                    savePic.binding.tvSave.isEnabled = true
                    // savedPath is stored before sharing so a later share click can reuse the file
                    // instead of saving again.
                    savePic.savedPath = path
                    savePic.shareFile(path)
                    SavePicActivity.HideLoadingCoroutine(savePic).run()
                }
            }
            1 -> {
                val savePic = activity as SavePicActivity
                GlobalScope.launch(Dispatchers.Main) {
                    SaveBitmapSuspend(savePic, path, uri)
                }
            }

            else -> {
                val pictureEdit = activity as PictureEditActivity
                GlobalScope.launch(Dispatchers.Main) {
                    SaveToastCoroutine(pictureEdit, path, uri)()
                }
            }
        }
    }
}
