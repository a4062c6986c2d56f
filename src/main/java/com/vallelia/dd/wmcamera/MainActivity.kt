/*
 * Starts the camera screen by adding one TakePhotoFragment as the whole content view.
 */
package com.vallelia.dd.wmcamera

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.vallelia.dd.wmcamera.ui.fragment.TakePhotoFragment

/**
 * The main screen: hosts the camera fragment.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, TakePhotoFragment())
                .commit()
        }
    }
}
