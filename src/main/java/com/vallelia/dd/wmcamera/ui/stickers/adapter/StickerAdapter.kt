/*
 * Binds each sticker item to a grid cell, showing its thumbnail resource and an overlay that
 * follows the item's never flag.
 */
package com.vallelia.dd.wmcamera.ui.stickers.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vallelia.dd.wmcamera.R

import entity.StickerItem

class StickerAdapter(context: Context) :
    BaseQuickAdapter<StickerItem?, BaseViewHolder>(R.layout.sticker_item) {
    override fun convert(holder: BaseViewHolder, item: StickerItem?) {
        // A null item leaves the recycled cell as it was.
        item?.apply {
            val image = holder.getView<AppCompatImageView>(R.id.image)
            image.setImageResource(this.sticker.thumb)
            val stickerNever = holder.getView<FrameLayout>(R.id.sticker_never)
            // GONE rather than INVISIBLE, so the overlay takes no layout space while the flag is
            // off.
            stickerNever.visibility = if (this.never) View.VISIBLE else View.GONE
        }
    }
}
