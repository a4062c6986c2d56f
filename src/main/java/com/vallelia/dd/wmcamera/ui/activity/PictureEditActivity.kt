/*
 * Shows a picture from an intent path, decoded at screen size, and wires debounced sticker, save
 * and edit buttons to PictureEditClickListener. AppViewModel feeds location, weather and sticker
 * LiveData to observers bound to this activity. Location and cached weather are requested only
 * when location permission is granted. Location updates stop in onStop, and the shared helper's
 * client is destroyed and cleared in onDestroy.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dotools.umlibrary.UMPostUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.base.BaseActivity
import com.vallelia.dd.wmcamera.databinding.ActivityPictureEditBinding
import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import locator.LocationHelper

class PictureEditActivity : BaseActivity<ActivityPictureEditBinding>() {

    /**
     * Null when the intent carries no "tag_image_path" extra.
     */
    private val imagePath by lazy {
        intent.extras?.getString("tag_image_path")
    }

    var stickerView: StickerView? = null

    private val dimen by lazy { resources.getDimension(R.dimen.home_top_height_margin) }

    private val largeSizePx = SizeUtils.dp2px(38f)

    private val smallSizePx = SizeUtils.dp2px(20f)

    /**
     * Assigned in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mAppViewModel: AppViewModel

    override fun initListeners() {
        binding.titleBar.ivBack.setOnClickListener { onBackPressed() }
        // Repeat taps inside the debounce window are dropped; the number picks the action: 1
        // sticker, 2 save, 3 edit.
        ClickUtils.applySingleDebouncing(binding.tvSticker, PictureEditClickListener(this, 1))
        ClickUtils.applySingleDebouncing(binding.tvSave, PictureEditClickListener(this, 2))
        ClickUtils.applySingleDebouncing(binding.tvEdit, PictureEditClickListener(this, 3))
    }

    override fun init() {
        UMPostUtils.onEvent(this, "bjbdzps")
        mAppViewModel = ViewModelProvider(this)[AppViewModel::class.java]
        binding.titleBar.title.text = "图片编辑"
        // The display's pixel width and height become the Glide target size, so the decode is
        // bounded by the screen.
        val metrics = DisplayMetrics()
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        wm!!.defaultDisplay.getMetrics(metrics)
        // Decode the picture at the screen size before showing it
        Glide.with(this).asBitmap().load(imagePath).into(object: CustomTarget<Bitmap>(metrics.widthPixels, metrics.heightPixels) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                binding.ivPreview.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
        // Both permissions must be granted. Otherwise nothing is requested, though the observers
        // below still register.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mAppViewModel.startLocation()
            mAppViewModel.loadCachedWeather()
        }
        mAppViewModel.location.observe(this, LocationObserver(this))

        /**
         * 天气
         */
        mAppViewModel.weather.observe(this, WeatherObserver(this))

        mAppViewModel.sticker.observe(this, StickerAddCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client is destroyed, then set to null, so the helper keeps no finished client.
        val holder = LocationHelper.getInstance(this@PictureEditActivity)
        holder.client?.onDestroy()
        holder.client = null
    }

    override fun onResume() {
        super.onResume()
        setupRootView(binding.root)

        // Stickers are requested on every resume, not only once in init.
        mAppViewModel.loadSticker()
    }

    override fun onStop() {
        super.onStop()
        LocationHelper.getInstance(this).client?.stopLocation()
    }

    companion object TagHolder {
        /**
         * Holds "TagHolder", the companion's own class name.
         */
        val TAG: String = TagHolder::class.java.simpleName
    }
}
