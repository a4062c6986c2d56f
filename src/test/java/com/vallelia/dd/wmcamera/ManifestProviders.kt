/*
 * Reads the test app's manifest providers from the package manager and keeps those whose class
 * name starts with the prefix. It then creates and attaches each one under its declared authority.
 * Call it before building any activity that relies on those providers.
 */
package com.vallelia.dd.wmcamera

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Robolectric creates no <provider> of the manifest (robolectric#8461). Create the androidx ones (lifecycle-process
 *  2.3's ProcessLifecycleOwnerInitializer, androidx.startup's InitializationProvider in 2.4+) as Android would. */
object ManifestProviders {
    @JvmStatic fun install(prefix: String = "androidx.") {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
        // orEmpty covers a package that declares no providers at all.
        info.providers.orEmpty().filter { it.name.startsWith(prefix) }.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }
}
