/*
 * Routes clicks on the camera screen's controls to TakePhotoFragment by a fixed action code: 0
 * cycles the preview aspect ratio, 1 switches the lens, 2 toggles the torch, 3 opens the image
 * picker, 4 opens the sticker sheet, 5 captures a photo, 6 asks for location permission through
 * the sticker view, and any other code opens SettingActivity. Each branch reads and changes the
 * fragment's shared state, such as binding, cameraSelector, camera, stickerOpened and orientation,
 * and calls back into it. Permission checks come before the camera, torch, gallery and capture
 * work they guard. Calls to requireContext throw if the fragment is detached.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.TorchState
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dotools.umlibrary.UMPostUtils
import com.vallelia.dd.wmcamera.ui.activity.SettingActivity
import com.vallelia.dd.wmcamera.ui.stickers.StickerSelectFragment
import com.luck.picture.lib.R
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.luck.picture.lib.utils.DensityUtil
import com.tools.permissions.library.DOPermissions
import com.tools.permissions.library.easypermissions.EasyPermissions

import engine.PictureImageEngine

/**
 * action is set when the listener is created and never changes, so one instance always performs
 * the same branch.
 */
class TakePhotoClickListener(val fragment: TakePhotoFragment, val action: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when (action) {
            0-> {
                // 循环切换画面比例：1:1 -> 9:16 -> 3:4 -> 1:1
                when (v!!.tag) {
                    "1:1" -> {
                        v.tag = "9:16"
                        (v as AppCompatImageView).setImageResource(2131165346)
                    }
                    "3:4" -> {
                        v.tag = "1:1"
                        (v as AppCompatImageView).setImageResource(2131165347)
                    }
                    "9:16" -> {
                        v.tag = "3:4"
                        (v as AppCompatImageView).setImageResource(2131165348)
                    }
                }
                // A tag outside the three cases is left unchanged and passed on as the ratio as it
                // is.
                val ratio = v.tag.toString()
                val binding = fragment.binding
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.container)
                // Stays -1 when no WindowManager is available, which makes the 9:16 comparison
                // below true.
                var screenHeight = -1
                if (ratio == "9:16") {
                    val windowManager = Utils.getApp().getSystemService("window") as WindowManager?
                    val screenWidth: Int
                    if (windowManager == null) {
                        screenWidth = -1
                    } else {
                        val point = Point()
                        windowManager.defaultDisplay.getRealSize(point)
                        screenWidth = point.x
                    }
                    // Integer division truncates before scaling. Width 1080 gives 120 × 16 = 1920,
                    // width 1000 gives 111 × 16 = 1776, and with no WindowManager -1 / 9 is 0.
                    val scaledHeight = screenWidth / 9 * 16
                    val heightWindowManager = Utils.getApp().getSystemService("window") as WindowManager?
                    if (heightWindowManager != null) {
                        val point = Point()
                        heightWindowManager.defaultDisplay.getRealSize(point)
                        screenHeight = point.y
                    }
                    // 按9:16缩放后高度不小于屏幕高度时铺满全屏
                    if (scaledHeight >= screenHeight) {
                        // For example, a 1080×1920 screen gives 1920 >= 1920 and pins the target
                        // to both container edges. A 1080×2340 screen gives 1920 < 2340, so the
                        // 9:16 case adds no connections and keeps the vertical constraints cloned
                        // from the current layout.
                        constraintSet.connect(
                            2131231037, ConstraintSet.TOP,
                            binding.container.id, ConstraintSet.TOP
                        )
                        constraintSet.connect(
                            2131231037, ConstraintSet.BOTTOM,
                            binding.container.id, ConstraintSet.BOTTOM
                        )
                    }
                } else {
                    // For 1:1 and 3:4 the target sits below binding.view and its bottom constraint
                    // is cleared, so its height follows the ratio set below.
                    constraintSet.connect(2131231037, ConstraintSet.TOP, binding.view.id, ConstraintSet.BOTTOM)
                    constraintSet.connect(2131231037, ConstraintSet.BOTTOM, ConstraintSet.UNSET, ConstraintSet.BOTTOM)
                }
                // The tag string doubles as the ConstraintLayout dimension ratio, for example
                // "3:4".
                constraintSet.setDimensionRatio(2131231037, ratio)
                // Nothing moves until applyTo. updateLayout then runs against the new constraints.
                constraintSet.applyTo(binding.container)
                fragment.updateLayout()
                // Reads ivChangeRatio's tag rather than v's. binding.view is shown only in 1:1
                // mode.
                when (binding.ivChangeRatio.tag) {
                    "1:1" -> binding.view.visibility = View.VISIBLE
                    "3:4" -> binding.view.visibility = View.GONE
                    "9:16" -> binding.view.visibility = View.GONE
                }
                // Replays the current orientation to the listener, when one exists, so orientation
                // handling runs again after the resize.
                fragment.orientationListener?.onOrientationChanged(fragment.orientation)
            }
            1-> {
                // 切换前后摄像头
                UMPostUtils.onEvent(fragment.requireContext(), "fzsxt")
                // With no selector this falls back to the front lens, so the back lens gets bound.
                val lensFacing = fragment.cameraSelector?.lensFacing ?: CameraSelector.LENS_FACING_FRONT
                // The bind runs as a listener on the provider future through the main executor,
                // which posts it, so the torch check below still sees the old camera. A null
                // future means no rebind.
                fragment.cameraProviderFuture?.addListener(
                    fragment.BindCameraTask(
                        if (lensFacing == CameraSelector.LENS_FACING_FRONT) CameraSelector.LENS_FACING_BACK
                        else CameraSelector.LENS_FACING_FRONT
                    ),
                    ContextCompat.getMainExecutor(fragment.requireContext())
                )
                // The torch is switched off when the lens changes.
                if (fragment.camera?.cameraInfo?.torchState?.value == TorchState.ON) {
                    fragment.toggleTorch()
                }
            }
            2-> {
                UMPostUtils.onEvent(fragment.requireContext(), "sgddjs")
                DOPermissions.getInstance()
                // Without camera permission the click only requests it. The torch toggles only on
                // the back lens, and a null selector does nothing.
                if (!EasyPermissions.hasPermissions(fragment.requireContext(), "android.permission.CAMERA")) {
                    fragment.requestCameraPermission()
                } else if (fragment.cameraSelector?.lensFacing == CameraSelector.LENS_FACING_BACK) {
                    fragment.toggleTorch()
                }
            }
            3-> {
                UMPostUtils.onEvent(fragment.requireContext(), "syxcdjs")
                // Without storage permission the click only requests it. Otherwise the picker
                // styling is built and the picker is opened.
                if (!PermissionUtils.isGranted("STORAGE")) {
                    fragment.requestStoragePermission()
                } else {
                    val model = PictureSelector.create(fragment).openGallery(SelectMimeType.ofImage())
                    val context = fragment.requireContext()
                    // Three style objects are filled in and joined on selectorStyle before it goes
                    // to the picker builder.
                    val selectorStyle = PictureSelectorStyle()
                    val mainStyle = SelectMainStyle()
                    mainStyle.setSelectNumberStyle(false)
                    mainStyle.setPreviewSelectNumberStyle(false)
                    mainStyle.setPreviewDisplaySelectGallery(true)
                    mainStyle.setSelectBackground(2131165377)
                    mainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector)
                    mainStyle.setSelectNormalBackgroundResources(2131165590)
                    mainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e))
                    mainStyle.setSelectNormalText("\u4e0b\u4e00\u6b65")
                    mainStyle.setAdapterPreviewGalleryBackgroundResource(2131165556)
                    // Preview gallery thumbnails are 52dp, converted to pixels for this device.
                    mainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(context, 52.0f))
                    mainStyle.setPreviewSelectText(R.string.ps_select)
                    mainStyle.setPreviewSelectTextSize(14)
                    mainStyle.setPreviewSelectTextColor(ContextCompat.getColor(context, 2131034911))
                    mainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(context, 6.0f))
                    mainStyle.setSelectBackgroundResources(2131165589)
                    mainStyle.setSelectText("\u4e0b\u4e00\u6b65")
                    mainStyle.setSelectTextColor(ContextCompat.getColor(context, 2131034911))
                    mainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, 2131034890))
                    mainStyle.setCompleteSelectRelativeTop(true)
                    mainStyle.setPreviewSelectRelativeBottom(true)
                    mainStyle.setAdapterItemIncludeEdge(false)
                    val titleBarStyle = TitleBarStyle()
                    titleBarStyle.setHideCancelButton(true)
                    titleBarStyle.setAlbumTitleRelativeLeft(true)
                    // Zero passes no background resource for the album title.
                    titleBarStyle.setTitleAlbumBackgroundResource(0)
                    titleBarStyle.setTitleTextColor(Color.parseColor("#000000"))
                    titleBarStyle.setTitleDrawableRightResource(2131165351)
                    titleBarStyle.setTitleLeftBackResource(2131165352)
                    titleBarStyle.setTitleBackgroundColor(Color.parseColor("#FFFFFF"))
                    val bottomNavBarStyle = BottomNavBarStyle()
                    bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(
                        ContextCompat.getColor(context, R.color.ps_color_half_grey)
                    )
                    bottomNavBarStyle.setBottomPreviewNormalText(2131755242)
                    bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, 2131034883))
                    bottomNavBarStyle.setBottomPreviewNormalTextSize(16)
                    bottomNavBarStyle.setCompleteCountTips(false)
                    bottomNavBarStyle.setBottomPreviewSelectText(2131755244)
                    bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, 2131034911))
                    // The title bar, bottom bar and main styles must all be attached before
                    // setSelectorUIStyle reads selectorStyle.
                    selectorStyle.setTitleBarStyle(titleBarStyle)
                    selectorStyle.setBottomBarStyle(bottomNavBarStyle)
                    selectorStyle.setSelectMainStyle(mainStyle)
                    // Single selection, four columns and no camera tile. The picked image
                    // goes to GalleryResultListener.
                    model.setSelectorUIStyle(selectorStyle).isDisplayCamera(false).setImageSpanCount(4)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setImageEngine(PictureImageEngine.Holder.instance)
                        .forResult(GalleryResultListener(fragment))
                }
            }
            4-> {
                UMPostUtils.onEvent(fragment.requireContext(), "sysydjs")
                // Opens the sticker sheet as a child dialog of the fragment, passing true under
                // the package-qualified key.
                val stickerFragment = StickerSelectFragment()
                val bundle = Bundle()
                bundle.putBoolean("com.vallelia.dd.wmcamera.ui.stickersStickerSelectFragment.KEY", true)
                stickerFragment.arguments = bundle
                // Dismiss and edit events go back to the fragment through its nested listener
                // classes.
                stickerFragment.setOnDismissListener(TakePhotoFragment.StickerDismissListener(fragment))
                stickerFragment.setOnEditListener(TakePhotoFragment.StickerEditListener(fragment))
                stickerFragment.show(
                    fragment.childFragmentManager,
                    StickerSelectFragment.Companion::class.java.simpleName
                )
                // stickerOpened is set before updateLayout so the layout pass sees the sheet as
                // open. TakePhotoDelayedTask also branches on this flag.
                fragment.stickerOpened = true
                fragment.updateLayout()
            }
            5-> {
                UMPostUtils.onEvent(fragment.requireContext(), "sypzdjs")
                DOPermissions.getInstance()
                // Camera permission is checked first and storage second. A missing permission only
                // triggers its request, so the photo needs a later click.
                if (!EasyPermissions.hasPermissions(fragment.requireContext(), "android.permission.CAMERA")) {
                    fragment.requestCameraPermission()
                } else {
                    DOPermissions.getInstance()
                    if (!EasyPermissions.hasPermissions(
                            fragment.requireContext(),
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        )
                    ) {
                        fragment.requestStoragePermission()
                    } else {
                        val binding = fragment.binding
                        // Disables the shutter so repeated taps cannot start a second capture
                        // while this one runs.
                        binding.ivTakePhoto.isEnabled = false
                        // The frame is taken from the viewfinder's current preview bitmap before
                        // the camera is hidden. It can be null when no preview is showing.
                        val bitmap = binding.viewFinder.bitmap
                        fragment.setCameraVisible(false)
                        // Glide shows the grabbed frame in ivPreview in place of the hidden
                        // camera.
                        Glide.with(fragment).asBitmap().load(bitmap)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(binding.ivPreview)
                        val animatorListener = CaptureAnimatorListener(fragment)
                        binding.ivCover.setBackgroundColor(
                            ContextCompat.getColor(fragment.requireContext(), 2131034930)
                        )
                        // A flash effect: the cover gets a solid color, then fades from opaque to
                        // clear over 250 ms through six keyframes. CaptureAnimatorListener
                        // receives the animation's events.
                        val animator = ObjectAnimator.ofFloat(
                            binding.ivCover,
                            "alpha", 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f
                        )
                        animator.addListener(animatorListener)
                        animator.duration = 250L
                        animator.start()
                    }
                }
            }
            6-> {
                UMPostUtils.onEvent(fragment.requireContext(), "syxgdjs")
                // Does nothing when stickerView is null.
                fragment.stickerView?.requestLocationPermission()
            }
            else-> {
            // Any code other than 0 to 6 opens the settings screen.
            fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    SettingActivity::class.java
                )
            )
        }
        }
    }

}
