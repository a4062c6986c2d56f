/*
 * Checks the save screen as the camera opens it, with the picture passed as PNG bytes in a
 * BitmapBinder. Each test taps save or share, then waits for the activity to finish or for a
 * chooser to start. It then checks that StoragePaths.imageDir holds one JPEG named after the save
 * time. Save and share depend on each other: a share with no saved file saves first and records
 * savedPath, and a later share reuses that file instead of writing a new one.
 */
package com.vallelia.dd.wmcamera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.watermark.StoragePaths
import binder.BitmapBinder
import com.vallelia.dd.wmcamera.ui.activity.SavePicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InstantMediaScanner::class])
class SavePictureTest {
    /**
     * A getter, so each access returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() = resetAppState()

    /** The save screen as the camera opens it: the picture as PNG bytes in a BitmapBinder. */
    private fun openSaveScreen(): SavePicActivity {
        // A 40x30 bitmap is compressed to PNG. Its width of 40 is what assertSavedPicture later
        // reads back from the saved JPEG.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val intent = Intent(app, SavePicActivity::class.java)
            .putExtras(Bundle().apply { putBinder("tag_bitmap", BitmapBinder(png)) })
        return Robolectric.buildActivity(SavePicActivity::class.java, intent).setup().get()
    }

    /**
     * listFiles returns null for a missing directory, and orEmpty turns that into no files.
     */
    private fun savedFiles() = File(StoragePaths.imageDir).listFiles().orEmpty().toList()

    /** The file name is the save time to the second + "wm.jpg"; the file is the picture as a JPEG. */
    private fun assertSavedPicture(file: File, before: Date, after: Date) {
        // The save may cross a second boundary between before and after, so either formatted time
        // is accepted. For example, before 12.00.59 and after 12.01.00 give two candidate names.
        val fmt = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault())
        assertTrue(file.name, file.name in setOf(fmt.format(before) + "wm.jpg", fmt.format(after) + "wm.jpg"))
        val bytes = file.readBytes()
        // A JPEG starts with the bytes FF D8, so this proves the content is JPEG whatever the file
        // is called.
        assertEquals(0xFF.toByte(), bytes[0]); assertEquals(0xD8.toByte(), bytes[1])
        // inJustDecodeBounds reads only the image size. A width of 40 shows the picture was saved
        // at its own size.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        assertEquals(40, opts.outWidth)
    }

    @Test
    fun j7_saveWritesJpegIntoPictureFolder_toastsAndCloses() {
        val save = openSaveScreen()
        // The folder is cleared after the screen opens but before the tap, so single sees only the
        // file this save writes.
        File(StoragePaths.imageDir).deleteRecursively()
        val before = Date()
        save.binding.tvSave.performClick()
        waitFor("save done") { save.isFinishing }
        val after = Date()
        // The latest toast must read 保存成功. savedPath must hold the file, and the progress
        // indicator must be hidden again.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val file = savedFiles().single()
        assertSavedPicture(file, before, after)
        assertEquals(file.absolutePath, save.savedPath)
        assertEquals(View.GONE, save.binding.loadingProgress.visibility)
        assertTrue(save.binding.tvSave.isEnabled)
    }

    // Share tapped while a save still runs (its button off): the share sheet opens and the button comes back.
    @Test
    fun shareWhileSaving_opensShareSheet() {
        val save = openSaveScreen()
        // Share is tapped right after save, while the save is still running. Both a chooser start
        // and the finish must follow, and the save button must end enabled.
        save.binding.tvSave.performClick()
        save.binding.titleBar.ivRight.performClick()
        waitFor("share sheet") { shadowOf(app).peekNextStartedActivity() != null }
        waitFor("save done") { save.isFinishing }
        assertTrue(save.binding.tvSave.isEnabled)
    }

    @Test
    fun share_withoutSavedFile_savesFirstThenShares_withSavedFile_sharesIt() {
        val save = openSaveScreen()
        File(StoragePaths.imageDir).deleteRecursively()
        val before = Date()
        // With no saved file, share saves first and then starts a chooser. The chooser wraps an
        // ACTION_SEND whose stream is the file's Uri, and the screen does not finish.
        save.binding.titleBar.ivRight.performClick()
        waitFor("share sheet") { shadowOf(app).peekNextStartedActivity() != null }
        val file = savedFiles().single()
        assertSavedPicture(file, before, Date())
        // nextStartedActivity consumes the chooser, so that the second share's start can be
        // detected with peek.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(Uri.fromFile(file), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals(file.absolutePath, save.savedPath)
        assertFalse(save.isFinishing)
        // the saved file is shared as it is
        idle(1100)
        // The second share, more than a second later, finds savedPath set and shares that same
        // file. The folder still holds only that one file.
        save.binding.titleBar.ivRight.performClick()
        waitFor("second share sheet") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(Uri.fromFile(file), shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals(listOf(file), savedFiles())
    }
}
