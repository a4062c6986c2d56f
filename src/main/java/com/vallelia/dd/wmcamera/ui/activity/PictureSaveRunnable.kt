/*
 * Runs on the main thread, because it disables tvSave and draws layoutPreview; only the file write
 * moves to a new thread, through SaveBitmapRunnable.
 */
package com.vallelia.dd.wmcamera.ui.activity

import com.blankj.utilcode.util.ImageUtils
import app.watermark.StoragePaths
import watermark.SaveBitmapRunnable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Saves the picture with its sticker (layoutPreview drawn to a bitmap) to the picture folder off
 * the main thread; MediaScanListener mode 2 then re-enables tvSave and shows the toast.
 */
class PictureSaveRunnable(private val activity: PictureEditActivity) : Runnable {
    override fun run() {
        activity.binding.tvSave.isEnabled = false
        val bitmap = ImageUtils.view2Bitmap(activity.binding.layoutPreview)
        // Names carry the time to the second plus the suffix wm.jpg, so two saves in the same
        // second map to one path.
        val name = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault()).format(Calendar.getInstance().time) + "wm.jpg"
        val path = File(StoragePaths.imageDir, name).absolutePath
        Thread(SaveBitmapRunnable(activity, bitmap, MediaScanListener(activity, 2), path)).start()
    }
}
