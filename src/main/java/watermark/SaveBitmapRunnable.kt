/*
 * Saves the bitmap as a full-quality JPEG when run, creating missing parent folders first. Only a
 * successful write goes on to the media scanner, whose completion reaches the listener.
 */
package watermark

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Writes [bitmap] as a JPEG to [path], then has the media scanner index it and report to
 * [listener]. Nothing happens for a null bitmap.
 */
class SaveBitmapRunnable(
    private val context: Context,
    private val bitmap: Bitmap?,
    private val listener: MediaScannerConnection.OnScanCompletedListener,
    private val path: String
) : Runnable {

    override fun run() {
        if (bitmap == null) return
        val file = File(path)
        file.parentFile?.mkdirs()
        try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: IOException) {
            Log.e("SaveBitmapRunnable", "save failed: $path", e)
            // Returning here skips the scan, so the listener is never called for a failed write.
            return
        }
        MediaScannerConnection.scanFile(context, arrayOf(path), arrayOf("image/jpeg"), listener)
    }
}
