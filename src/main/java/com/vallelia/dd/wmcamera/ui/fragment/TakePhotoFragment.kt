/*
 * Runs the camera screen: it binds a CameraX preview and image capture to the fragment's
 * lifecycle, asks for camera or storage permission behind a tip popup, and places a sticker view
 * on one side of the preview. Binding goes init or a permission callback, then bindCamera, then
 * the provider future, then BindCameraTask on the main thread, then a post on the viewfinder that
 * stores camera and imageCapture. toggleTorch and onResume read those fields and do nothing until
 * binding has succeeded. onStart wires the view model's sticker, location and weather data to
 * handlers, and onStop and onStart pause and restart location. captureScreenShot renders the
 * preview layout into a bitmap for an Rx emitter.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.OrientationEventListener
import android.view.View
import android.widget.RelativeLayout
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.common.util.concurrent.ListenableFuture
import com.gyf.immersionbar.ImmersionBar
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.base.BaseFragment
import com.vallelia.dd.wmcamera.databinding.FragmentTakePhotoBinding
import com.vallelia.dd.wmcamera.ui.stickers.StickerSelectFragment
import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import com.tools.permissions.library.DOPermissions
import settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locator.LocationHelper
import popup.PopupManager
import app.cloud.ByteUtils
import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.concurrent.ExecutionException
import kotlin.jvm.internal.Ref

class TakePhotoFragment : BaseFragment<FragmentTakePhotoBinding>() {

    /**
     * Assigned in init from the activity's ViewModelProvider, so it is the instance shared by
     * everything scoped to that activity.
     */
    lateinit var mAppViewModel: AppViewModel
    /**
     * Both offsets are pixels converted from dp; on a 2.0-density screen they come to about 76 and
     * 40 px.
     */
    val largeOffset: Float = SizeUtils.dp2px(38f).toFloat()
    val smallOffset: Float = SizeUtils.dp2px(20f).toFloat()
    /**
     * Set by bindCamera and read by BindCameraTask once the future completes.
     */
    var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null
    var imageCapture: ImageCapture? = null
    var preview: Preview? = null
    var cameraSelector: CameraSelector? = null
    /**
     * Stays null until a bind succeeds, or remains null if binding throws.
     */
    var camera: Camera? = null
    var stickerView: StickerView? = null
    var isPending = false
    /**
     * Set by applyStickerPosition: true for LEFT and RIGHT, false for TOP and BOTTOM.
     */
    var isHorizontal = false
    var stickerOpened = false
    var isOrientationLocked = false
    var lastOrientation = 0

    /**
     * init posts its setup task only while this is null, and onDestroyView disables it.
     */
    var orientationListener: OrientationEventListener? = null
    var orientation: Int = DEFAULT_VALUE

    override fun init() {
        val toolBar = binding.toolBar
        // The status bar height is added to the top padding, keeping relative padding relative so
        // start and end are not turned into left and right.
        if (toolBar.isPaddingRelative) {
            toolBar.setPaddingRelative(
                toolBar.paddingStart,
                toolBar.paddingTop + ImmersionBar.getStatusBarHeight(requireActivity()),
                toolBar.paddingEnd,
                toolBar.paddingBottom
            )
        } else {
            toolBar.setPadding(
                toolBar.paddingLeft,
                toolBar.paddingTop + ImmersionBar.getStatusBarHeight(requireActivity()),
                toolBar.paddingRight,
                toolBar.paddingBottom
            )
        }
        // COMPATIBLE makes PreviewView render through a TextureView rather than a SurfaceView.
        binding.viewFinder.implementationMode = PreviewView.ImplementationMode.COMPATIBLE

        ImmersionBar.with(this).statusBarDarkFont(false).init()
        mAppViewModel = ViewModelProvider(requireActivity())[AppViewModel::class.java]

        // The starting ratio is kept as the view's tag.
        binding.ivChangeRatio.tag = "3:4"

        // On every channel but one, a missing camera permission is requested after a delay. On
        // that one channel, nothing is requested here. Both branches bind at once when the
        // permission is already held, and both try location.
        if (ByteUtils.getChannel(requireContext()) != "bubugao") {
            if (!DOPermissions.getInstance().checkPermission(requireContext(), Manifest.permission.CAMERA)) {
                // Ask for the camera permission a moment after the screen opens
                GlobalScope.launch {
                    delay(2000)
                    withContext(Dispatchers.Main) {
                        requestCamera()
                    }
                }
            } else {
                bindCamera()
            }
            startLocationAndWeather()
        } else {
            if (DOPermissions.getInstance().checkPermission(requireContext(), Manifest.permission.CAMERA)) {
                bindCamera()
            }
            startLocationAndWeather()
        }

        if (orientationListener == null) {
            // Posting onto rlSticker runs the task after the view's pending layout, when sizes are
            // known.
            binding.rlSticker.post(TakePhotoDelayedTask(this, 1))
        }
    }

    /**
     * Shows the live viewfinder and hides the still image, then binds the rear lens once the
     * provider future completes. The listener runs on the main executor.
     */
    fun bindCamera() {
        setCameraVisible(true)
        cameraProviderFuture = ProcessCameraProvider.getInstance(
            requireContext()
        )
        cameraProviderFuture!!.addListener(
            BindCameraTask(
                CameraSelector.LENS_FACING_BACK
            ),
            ContextCompat.getMainExecutor(requireContext())
        )
    }

    fun startLocationAndWeather() {
        // The location calls run only when both fine and coarse location are granted.
        val granted = PermissionUtils.isGranted(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (granted) {
            mAppViewModel.startLocation()
            mAppViewModel.loadCachedWeather()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun initListeners() {
        // Each control gets its own listener with a distinct integer code. Single debouncing drops
        // quick repeat taps. Views passed together in an array, an icon and its label, share one
        // listener.
        ClickUtils.applySingleDebouncing(binding.ivChangeRatio,
            TakePhotoClickListener(this, 0))
        ClickUtils.applySingleDebouncing(binding.ivTurnOver, TakePhotoClickListener(this, 1))
        ClickUtils.applySingleDebouncing(binding.ivFlash, TakePhotoClickListener(this, 2))
        ClickUtils.applySingleDebouncing(
            arrayOf(
                binding.ivGallery,
                binding.tvGallery
            ), TakePhotoClickListener(this, 3)
        )
        ClickUtils.applySingleDebouncing(arrayOf(
            binding.ivWatermark,
            binding.tvWatermark
        ), TakePhotoClickListener(this, 4))
        ClickUtils.applySingleDebouncing(binding.ivTakePhoto, TakePhotoClickListener(this, 5))
        ClickUtils.applySingleDebouncing(
            arrayOf(
                binding.ivEdit,
                binding.tvEdit
            ), TakePhotoClickListener(this, 6)
        )
        ClickUtils.applySingleDebouncing(arrayOf(
            binding.ivSetting,
            binding.tvSetting
        ), TakePhotoClickListener(this, 7))
    }

    /**
     * The layout task runs after layoutPreview's next layout pass.
     */
    fun updateLayout() {

        binding.layoutPreview.post(TakePhotoDelayedTask(this, 2))
    }

    /**
     * Clears any earlier translation and rotation, then builds fresh params at the sticker's
     * current size and aligns them to the named side. The final transform is posted for later. Any
     * other value adds no rules and keeps zero rotation and offsets. For example, with TOP on a
     * 300×100 sticker, the pivot is (150, 50), the rotation is 180°, and the sticker moves down by
     * largeOffset and left by smallOffset.
     */
    fun applyStickerPosition(fragment: TakePhotoFragment, what: String) {
        if (stickerView == null) return

        stickerView!!.run {
            translationY = 0f
            translationX = 0f
            rotation = 0f
        }
        val stickerViewPrams = RelativeLayout.LayoutParams(
            stickerView!!.width,
            stickerView!!.height
        )
        var offsetY = 0f
        var offsetX = 0f
        var rotation = 0f

        // Both pivots start at half the height; only TOP switches pivotX to half the width.
        var pivotX: Float = (stickerView!!.height / 2).toFloat()
        var pivotY: Float = (stickerView!!.height / 2).toFloat()

        when (what) {
            "TOP" -> {
                fragment.isHorizontal = false
                stickerViewPrams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                stickerViewPrams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                rotation = 180f
                pivotX = (stickerView!!.width / 2).toFloat()
                pivotY = (stickerView!!.height / 2).toFloat()
                offsetY = largeOffset
                offsetX = -smallOffset
            }

            "LEFT" -> {
                fragment.isHorizontal = true
                stickerViewPrams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                stickerViewPrams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
                offsetY = smallOffset
                offsetX = largeOffset
                rotation = 90f
            }

            "RIGHT" -> {
                fragment.isHorizontal = true
                stickerViewPrams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                stickerViewPrams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                rotation = -90f
                // Aligned to end and bottom, turned -90°, and lifted by computeStickerOffset.
                offsetY = -fragment.computeStickerOffset()
            }

            "BOTTOM" -> {
                fragment.isHorizontal = false
                stickerViewPrams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                rotation = 0f
                // Lifted by the same amount as RIGHT and shifted right by smallOffset.
                offsetY = -fragment.computeStickerOffset()
                offsetX = smallOffset
            }
        }

        // The values travel in Ref holders to StickerTransformTask, which runs from the sticker's
        // message queue after this method returns.
        stickerView?.post(
            StickerTransformTask(stickerView!!,
                stickerViewPrams, ref(pivotX), ref(pivotY), ref(rotation), ref(offsetY), ref(offsetX)
            )
        )
    }



    /**
     * Wraps a float in a mutable Ref.FloatRef holder.
     */
    private fun ref(v: Float) = Ref.FloatRef().apply { element = v }

    /**
     * Adds to largeOffset the distance by which the preview's bottom edge passes the shutter
     * button's top. For example, a bottom of 1600 and a top of 1450 give largeOffset + 150, and no
     * overlap gives largeOffset alone. Both values are view positions within their own parents.
     */
    fun computeStickerOffset(): Float {
        val screenBottom: Int = binding.layoutPreview.bottom
        val targetTop: Int = binding.ivTakePhoto.top
        return if (screenBottom > targetTop) {
            largeOffset + (binding.layoutPreview.bottom - binding.ivTakePhoto.top)
        } else {
            largeOffset
        }
    }

    fun requestCameraPermission() {
        // On the special channel the request goes ahead only when AppSettings.isRejectCamera is
        // true; on all others it always does.
        if(ByteUtils.getChannel(requireContext()) == "bubugao"){
            if (!AppSettings.isRejectCamera) {
                return
            }
        }

        if (!isAdded) {
            return
        }

        // The system request starts only from the popup's confirm action, with
        // CameraPermissionCallback handling the outcome.
        PopupManager.getInstance().showPermissionTip(
            requireActivity(), "相机权限：用于拍摄照片；为了保证功能正常运行，请在系统权限提示窗口选择同意或允许。"
        ) {
            PermissionUtils.permission(PermissionConstants.CAMERA)
                .callback(CameraPermissionCallback(this))
                .request()
        }
    }

    /**
     * Uses the same channel gate, keyed on isRejectStorage, then the tip popup, then a STORAGE
     * request; unlike the camera path it has no isAdded check.
     */
    fun requestStoragePermission() {
        if(ByteUtils.getChannel(requireContext()) == "bubugao"){
            if (!AppSettings.isRejectStorage) {
                return
            }
        }

        PopupManager.getInstance().showPermissionTip(
            requireActivity(), "存储权限：用于获取本地相册；为了保证功能正常运行，请在系统权限提示窗口选择同意或允许。"
        ) {
            PermissionUtils.permission(PermissionConstants.STORAGE)
                .callback(StoragePermissionCallback(this))
                .request()
        }
    }

    /**
     * Runs on the main executor after the provider future completes, so get() returns at once or
     * throws the provider's failure.
     */
    inner class BindCameraTask
        (val lensFacing: Int) : Runnable {

        @SuppressLint("RestrictedApi")
        fun bindPreview(cameraProvider: ProcessCameraProvider, lensFacing: Int) {
            // Clears use cases bound earlier so the new preview and capture become the only ones
            // bound.
            cameraProvider.unbindAll()
            cameraSelector = CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build()
            preview = Preview.Builder().build()
            preview!!.setSurfaceProvider(binding.viewFinder.surfaceProvider)
            Log.d(
                "TakePhotoFragment", "bindPreview: w: " + binding.viewFinder.width
                        + " h: " + binding.viewFinder.height
            )
            // Binding is deferred to the viewfinder's queue. A failure, such as no camera with the
            // required lens, is only logged, and camera keeps its previous value.
            binding.viewFinder.post {
                try {
                    imageCapture = ImageCapture.Builder().build()
                    camera = cameraProvider.bindToLifecycle(this@TakePhotoFragment, cameraSelector!!, preview, imageCapture)
                } catch (e: Exception) {
                    Log.e("TakePhotoFragment", "bindPreview: ", e)
                }
            }

        }

        override fun run() {
            try {
                val cameraProvider = cameraProviderFuture!!.get()
                bindPreview(cameraProvider, lensFacing)
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * A null torch state counts as off, so the torch is turned on. The icon is then set to the
     * state just requested.
     */
    fun toggleTorch() {
        camera?.run {
            val state = cameraInfo.torchState.value
            cameraControl.enableTorch(state == null || state != TorchState.ON)
            if (state == null || state != TorchState.ON) {
                binding.ivFlash.setImageResource(R.drawable.camera_ic_flash_on)
            } else {
                binding.ivFlash.setImageResource(R.drawable.camera_ic_flash_off)
            }
        }
    }

    /**
     * Swaps the live viewfinder and the still preview image, so exactly one of them is visible.
     */
    fun setCameraVisible(isVisible: Boolean) {
        if (!isVisible) {
            binding.viewFinder.visibility = View.GONE
            binding.ivPreview.visibility = View.VISIBLE
        } else {
            binding.viewFinder.visibility = View.VISIBLE
            binding.ivPreview.visibility = View.GONE
        }
    }

    /**
     * Destroys the location helper's client and clears it to null.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocationHelper.getInstance(requireContext()).run {
            client?.onDestroy()
            client = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops orientation callbacks once the view is gone.
        orientationListener?.disable()
    }

    /**
     * Matches the flash icon to the torch's current state, then reloads the sticker.
     */
    override fun onResume() {
        super.onResume()
        camera?.run {
            val state = cameraInfo.torchState.value
            if (state == null || state != TorchState.ON) {
                binding.ivFlash.setImageResource(R.drawable.camera_ic_flash_off)
            } else {
                binding.ivFlash.setImageResource(R.drawable.camera_ic_flash_on)
            }
        }
        mAppViewModel.loadSticker()
    }

    override fun onStart() {
        super.onStart()
        // Location stopped in onStop restarts here when permission is held.
        startLocationAndWeather()
        mAppViewModel.run {
            // Each picked sticker is built anew; a location shows on it at once and asks for its
            // weather, which then updates it. The observers of an earlier start are removed first.
            sticker.removeObservers(viewLifecycleOwner)
            location.removeObservers(viewLifecycleOwner)
            weather.removeObservers(viewLifecycleOwner)
            sticker.observe(viewLifecycleOwner, Observer(StickerViewCreator(this@TakePhotoFragment)))
            location.observe(viewLifecycleOwner, Observer(WeatherLocationHandler(this@TakePhotoFragment)))
            weather.observe(viewLifecycleOwner, Observer(StickerWeatherUpdater(this@TakePhotoFragment)))
        }
    }

    /**
     * Draws the preview frame (the frozen picture with its sticker) into a bitmap for [emitter].
     */
    fun captureScreenShot(emitter: ObservableEmitter<Bitmap>) {
        try {
            val layout = binding.layoutPreview
            // The bitmap matches the layout's size. A layout not yet measured has zero width or
            // height, which makes createBitmap throw, and that error reaches onError.
            val bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888)
            layout.draw(Canvas(bitmap))
            // Emits exactly one bitmap and then completes.
            emitter.onNext(bitmap)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    class StickerDismissListener(val fragment: TakePhotoFragment) : StickerSelectFragment.OnDismissListener {
        /**
         * Clears the open flag and re-runs the layout task.
         */
        override fun onDismiss() {
            fragment.stickerOpened = false
            fragment.updateLayout()
        }
    }

    class StickerEditListener(val fragment: TakePhotoFragment) : StickerSelectFragment.OnEditListener {
        override fun onEdit() {
            // Reloads the sticker, as onResume does.
            fragment.mAppViewModel.loadSticker()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses location updates; onStart restarts them.
        LocationHelper.getInstance(requireContext()).client?.stopLocation()
    }

    companion object {
        /**
         * Starting value for orientation.
         */
        const val DEFAULT_VALUE = 0
    }
}
