/*
 * Gives the sticker sheet a dismiss callback for the picture-edit screen, with a body that does
 * nothing.
 */
package com.vallelia.dd.wmcamera.ui.activity

import com.vallelia.dd.wmcamera.ui.stickers.StickerSelectFragment

/**
 * The sticker sheet of the picture-edit screen closed; a picked sticker already came through
 * PictureEditEditListener, so nothing is left to do here.
 */
class PictureEditDismissListener(private val activity: PictureEditActivity) : StickerSelectFragment.OnDismissListener {
    override fun onDismiss() {
    }
}
