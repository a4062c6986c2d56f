/*
 * Opens the picture editor for an image picked from the gallery, passing its path in the
 * "tag_image_path" extra; cancelling does nothing.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import android.content.Intent
import com.vallelia.dd.wmcamera.ui.activity.PictureEditActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

// Gallery result listener
class GalleryResultListener(
    val fragment: TakePhotoFragment
) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        // A null list, or any count other than one, is ignored, so nothing opens.
        if (result != null && result.size == 1) {
            val intent = Intent(fragment.requireContext(), PictureEditActivity::class.java)
            intent.putExtra("tag_image_path", result[0].path)
            fragment.startActivity(intent)
        }
    }

    override fun onCancel() {
    }
}
