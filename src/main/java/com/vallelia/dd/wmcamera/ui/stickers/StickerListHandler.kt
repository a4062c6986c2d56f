/*
 * Pushes each emitted sticker list into the fragment's adapter, replacing what it shows.
 */
package com.vallelia.dd.wmcamera.ui.stickers

import entity.StickerItem

class StickerListHandler(private val fragment: StickerSelectFragment) :
    (List<StickerItem>) -> Unit {
    override fun invoke(list: List<StickerItem>) {
        fragment.stickerAdapter.setList(list)
    }
}
