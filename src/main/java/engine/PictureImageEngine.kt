/*
 * Maps the picture selector's ImageEngine calls onto Glide, picking per use a plain load, a size
 * cap, or a cropped thumbnail. It also relays pause and resume of Glide's requests for a context,
 * and callers reach the single instance through Holder.instance.
 */
package engine

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.luck.picture.lib.engine.ImageEngine

/**
 * Loads the picture selector's images with Glide.
 */
class PictureImageEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Scaled down to at most maxWidth x maxHeight.
     */
    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
    }

    /**
     * A small cropped bitmap with rounded corners for the album list.
     */
    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        // override(180, 180) together with sizeMultiplier(0.5) makes Glide decode for a 90 x 90
        // target. CenterCrop then fills that square before the 8-pixel corner radius is applied,
        // so the corners round the cropped image.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .sizeMultiplier(0.5f)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(imageView)
    }

    /**
     * A cropped thumbnail for the grid.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    override fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    /**
     * The constructor is private, so this holder's instance, created when Holder is first used, is
     * the only way to get the engine.
     */
    object Holder {
        val instance = PictureImageEngine()
    }
}
