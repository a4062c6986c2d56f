/*
 * Handles the save screen's buttons by action. 0 goes back. 1 writes the bitmap to a timestamped
 * file on a background thread and reports completion through MediaScanListener in mode 1. Any
 * other value shares the saved file, or saves it first when there is none.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.view.View
import watermark.SaveBitmapRunnable
import app.watermark.StoragePaths
import com.blankj.utilcode.util.FileUtils
import com.dotools.umlibrary.UMPostUtils
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SavePicClickListener(
    private val activity: SavePicActivity,
    private val action: Int
) : View.OnClickListener  {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> {
                UMPostUtils.onEvent(activity, "pzbcs")
                // The button stays disabled and the spinner stays visible until the mode 1 scan
                // callback re-enables the button.
                v.isEnabled = false
                activity.binding.loadingProgress.visibility = View.VISIBLE
                val dir = File(StoragePaths.imageDir).also {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }
                val df: DateFormat = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault())
                val time = Calendar.getInstance().time
                // Names are the timestamp pattern followed by "wm.jpg", so two saves within the
                // same second resolve to the same path.
                val outputFile = File(StoragePaths.imageDir, df.format(time) + "wm.jpg")

                val runnable = SaveBitmapRunnable(
                    activity,
                    activity.bitmapLazy,
                    MediaScanListener(activity, 1),
                    outputFile.absolutePath
                )
                // Encoding and writing run off the UI thread, and the main thread sees the result
                // only through the scan listener.
                Thread(runnable).start()
            }
            else -> {
                UMPostUtils.onEvent(activity, "pzfxs")
                // A stored path whose file has since been deleted falls back to saving again.
                activity.savedPath?.run {
                    if (FileUtils.isFileExists(this)) {
                        activity.shareFile(this)
                    } else {
                        //文件不存在, 走保存流程
                        activity.saveBitmapAndShare()
                    }
                } ?: kotlin.run {
                    activity.saveBitmapAndShare()
                }
            }
        }
    }
}
