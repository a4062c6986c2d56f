/*
 * Bridges the sticker sheet's edit callback to the picture-edit screen by asking its view model to
 * load the stored sticker again.
 */
package com.vallelia.dd.wmcamera.ui.activity

import com.vallelia.dd.wmcamera.ui.stickers.StickerSelectFragment

/**
 * A sticker was picked in the sheet, which stored it as the last sticker; reloading it hands it to
 * StickerAddCallback, which swaps it in at the old sticker's offset.
 */
class PictureEditEditListener(
    private val activity: PictureEditActivity,
    private val selFragment: StickerSelectFragment
) : StickerSelectFragment.OnEditListener {
    override fun onEdit() {
        activity.mAppViewModel.loadSticker()
    }
}
