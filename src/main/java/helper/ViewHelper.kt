package helper

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog

object ViewHelper {

    /**
     * A dialog with the message that stays until dismissed; dismiss may be called from any thread.
     */
    fun showLoading(activity: Activity, message: String): MaterialDialog =
        MaterialDialog(activity)
            .cancelable(false)
            .cancelOnTouchOutside(false)
            .message(text = message)
            .apply { show() }
}
