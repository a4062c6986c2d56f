/*
 * Persists the chosen sticker under one SharedPreferences key as the constant's name. Reordering
 * the presets therefore keeps the choice, while renaming the stored constant makes the lookup fall
 * back.
 */
package manager

import com.blankj.utilcode.util.SPUtils

import sticker.StickerPreset

/**
 * Remembers the last picked sticker by its enum constant name.
 */
object StickerManager {
    private const val KEY_LAST_STICKER = "key_last_sticker"

    /**
     * The first preset when nothing is stored or the stored name is no longer a preset.
     */
    fun getLastSticker(): StickerPreset {
        val name = SPUtils.getInstance().getString(KEY_LAST_STICKER, "")
        return StickerPreset.values().firstOrNull { it.name == name } ?: StickerPreset.STICKER_NEW0
    }

    fun setLastSticker(sticker: StickerPreset) {
        SPUtils.getInstance().put(KEY_LAST_STICKER, sticker.name)
    }
}
