/*
 * Emits all StickerPreset constants as one fresh list per subscriber and then completes, so each
 * subscriber sees exactly one onNext.
 */
package common

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

import sticker.StickerPreset

/**
 * Emits every preset, in declaration order, then completes.
 */
class StickerListSource : ObservableOnSubscribe<List<StickerPreset>> {
    override fun subscribe(emitter: ObservableEmitter<List<StickerPreset>>) {
        emitter.onNext(StickerPreset.values().toList())
        emitter.onComplete()
    }
}
