/*
 * Runs deferred layout work for TakePhotoFragment, chosen by a fixed action code. Code 0 places
 * the sticker for portrait, code 1 sets up orientation tracking, and any other code repositions
 * the sticker from the fragment's orientation and sticker-sheet flags. The sticker branches read
 * binding, stickerView and the offset values only when the task runs, so they use whatever the
 * fragment holds at that moment.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import android.widget.RelativeLayout

import com.gyf.immersionbar.ImmersionBar

class TakePhotoDelayedTask(val fragment: TakePhotoFragment, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0-> {
                val binding = fragment.binding
                // 竖屏模式
                fragment.orientation = 0
                // updateLayout runs after orientation is reset to 0, so it lays out for portrait.
                fragment.updateLayout()
                // The sticker is pinned to the bottom-left of rlSticker, then lifted by
                // computeStickerOffset and pushed right by smallOffset.
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                fragment.stickerView?.layoutParams = layoutParams
                fragment.stickerView?.translationY = -fragment.computeStickerOffset().toFloat()
                fragment.stickerView?.translationX = fragment.smallOffset.toFloat()
                // Removing every child first detaches stickerView if it was already in rlSticker.
                // addView throws for a view that still has a parent.
                binding.rlSticker.removeAllViews()
                binding.rlSticker.addView(fragment.stickerView)
                // Cached weather, when present, is pushed straight into the re-added sticker.
                if (fragment.mAppViewModel.weather.value != null) {
                    fragment.stickerView?.setData(fragment.mAppViewModel.weather.value)
                }
                // isHorizontal is cleared last, after the portrait placement is done.
                fragment.isHorizontal = false
            }
            1-> {
                // A new listener replaces the fragment's reference. It is enabled only when the
                // device can report orientation, and disabled otherwise.
                fragment.orientationListener = TakePhotoOrientationListener(
                    fragment,
                    fragment.requireContext()
                )
                if (fragment.orientationListener?.canDetectOrientation() == true) {
                    fragment.orientationListener?.enable()
                } else {
                    fragment.orientationListener?.disable()
                }
            }
            else-> {val binding = fragment.binding
                fragment.stickerView?.apply {
                    // The sheet-closed case is checked first, so isHorizontal picks a branch only
                    // while the sticker sheet is open.
                    when {
                        !fragment.stickerOpened -> {
                            if (fragment.isHorizontal) {
                                // 这里计算出的位置不会被应用到贴纸上
                                var locationY = binding.layoutPreview.top + ImmersionBar.getStatusBarHeight(fragment)
                                if (binding.ivChangeRatio.tag == "1:1") {
                                    locationY += binding.view.height
                                }
                            } else {
                                // Closed sheet in portrait: same placement as action 0, lifted by
                                // computeStickerOffset and shifted right by smallOffset.
                                fragment.stickerView?.translationY = -fragment.computeStickerOffset().toFloat()
                                fragment.stickerView?.translationX = fragment.smallOffset.toFloat()
                            }
                        }
                        // Landscape with the sheet open: smallOffset moves to Y and largeOffset
                        // goes to X, swapping the portrait roles.
                        fragment.isHorizontal -> {
                            fragment.stickerView?.let {
                                var offsetY = fragment.smallOffset.toFloat()
                                var offsetX = fragment.largeOffset.toFloat()
                                fragment.stickerView?.translationY = offsetY
                                fragment.stickerView?.translationX = offsetX
                            }
                        }
                        else -> {
                            fragment.stickerView?.let {
                                // The distance between the two views' bottoms, less largeOffset. For
                                // example, bottoms at 1600 and 1400 with largeOffset 30 give 170.
                                var offsetY = (binding.lineDialogHeight.bottom - binding.layoutPreview.bottom).toFloat()
                                // The navigation bar height comes off only while the fragment has
                                // an activity. With a 100 px bar, the example above drops from 170
                                // to 70.
                                if (fragment.activity != null) {
                                    offsetY -= ImmersionBar.getNavigationBarHeight(fragment.requireActivity())
                                }
                                offsetY -= fragment.largeOffset.toFloat()
                                // X stays at smallOffset, as in the closed portrait case.
                                val offsetX = fragment.smallOffset.toFloat()
                                fragment.stickerView?.translationY = offsetY
                                fragment.stickerView?.translationX = offsetX
                            }
                        }
                    }
                }
            }
        }
    }
}
