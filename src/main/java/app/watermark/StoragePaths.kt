/*
 * Holds the picture folder path as a settable value; the default is built once, when the object is
 * first used.
 */
package app.watermark

import android.os.Environment
import java.io.File

object StoragePaths {

    /**
     * Folder the saved pictures go to, ending with a separator. BaseApp moves it for API 29 and up.
     */
    var imageDir: String = Environment.getExternalStorageDirectory().absolutePath +
            File.separator + "DCIM" + File.separator + "Camera" + File.separator
}
