package entity

import sticker.StickerPreset

/**
 * One row of the sticker picker: the preset and whether its never overlay shows.
 */
class StickerItem(val sticker: StickerPreset, var never: Boolean = false)
