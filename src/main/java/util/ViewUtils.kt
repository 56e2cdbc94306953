/*
 * Thin static view helpers: toggle visibility, load a url into an ImageView with Glide, set a
 * drawable resource, and turn seconds into whole minutes.
 */
package util

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.bumptech.glide.Glide

object ViewUtils {

    fun visible(view: View, visible: Boolean) {
        view.isVisible = visible
    }

    fun loadImage(imageView: ImageView, url: String?) {
        // The request follows the lifecycle of the view's host.
        Glide.with(imageView).load(url).into(imageView)
    }

    fun loadIcon(imageView: ImageView, @DrawableRes icon: Int) {
        imageView.setImageResource(icon)
    }

    /**
     * Whole minutes left, rounded up, so the last seconds still read as 1.
     */
    fun formatMinutes(seconds: Int): String = ((seconds + 59) / 60).toString()
}
