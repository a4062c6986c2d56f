/*
 * Serves as a map step and then the final consumer of the sticker-list stream: apply builds rows
 * from the view model's current sticker, and accept publishes them.
 */
package handler

import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel

import entity.StickerItem

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import sticker.StickerPreset

/**
 * Turns the presets into picker rows (the view model's current sticker is flagged) and hands the
 * rows to the view model.
 */
class StickerListProcessor(private val vm: AppViewModel) :
    Function<List<StickerPreset>, List<StickerItem>>, Consumer<List<StickerItem>> {

    override fun apply(list: List<StickerPreset>): List<StickerItem> {
        val current = vm.sticker.value
        // A row's never flag is true only for the preset equal to the current sticker; when
        // vm.sticker holds null, every row gets false.
        return list.map { StickerItem(it, it == current) }
    }

    /**
     * Must run on the main thread, as it sets the LiveData value.
     */
    override fun accept(list: List<StickerItem>) {
        vm.stickers.value = list
    }
}
