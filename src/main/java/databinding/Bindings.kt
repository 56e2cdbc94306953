/*
 * Wraps one inflated layout per class and resolves its views by id when constructed; because every
 * field has a non-null Kotlin type, a layout lacking one of the ids throws at construction rather
 * than at first use. Screen bindings inflate with no parent, while row bindings take a parent and
 * an attach flag, so the parent supplies the layout params and the caller decides whether the row
 * is attached at once.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.dorneno.picmagic.R

/**
 * View bindings of the app's screens and list rows, one class per layout.
 */
class PackDetailBinding private constructor(val root: View) {
    val image: ImageView = root.findViewById(R.id.image)
    /**
     * The description sits under tv_desc, the same id the pack and type rows use; each lookup
     * searches only this root, so the shared id does not clash.
     */
    val description: TextView = root.findViewById(R.id.tv_desc)
    /**
     * Back is the btn_close view here, while WebViewBinding's back uses btn_prev.
     */
    val back: View = root.findViewById(R.id.btn_close)
    val save: View = root.findViewById(R.id.btn_save)
    val share: View = root.findViewById(R.id.btn_share)

    companion object {
        fun inflate(inflater: LayoutInflater) = PackDetailBinding(inflater.inflate(R.layout.activity_pack_detail, null))
    }
}

class WebViewBinding private constructor(val root: View) {
    val webview: WebView = root.findViewById(R.id.webview)
    val title: TextView = root.findViewById(R.id.title)
    val back: View = root.findViewById(R.id.btn_prev)

    companion object {
        fun inflate(inflater: LayoutInflater) = WebViewBinding(inflater.inflate(R.layout.activity_webview, null))
    }
}

class ItemPackBinding private constructor(val root: View) {
    val tvDescription: TextView = root.findViewById(R.id.tv_desc)
    /**
     * The hint and time container are typed only as View, so nothing text-specific can be set on
     * them through the binding.
     */
    val tvHint: View = root.findViewById(R.id.tv_hint)
    val llTime: View = root.findViewById(R.id.ll_time)
    val ivCover: ImageView = root.findViewById(R.id.iv_cover)
    val tvCountdown: TextView = root.findViewById(R.id.tv_time)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemPackBinding(inflater.inflate(R.layout.item_pack, parent, attach))
    }
}

class ItemPersonBinding private constructor(val root: View) {
    val ivImage: ImageView = root.findViewById(R.id.iv_image)
    val ivAdd: View = root.findViewById(R.id.btn_add)
    val ivSelected: View = root.findViewById(R.id.iv_select)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemPersonBinding(inflater.inflate(R.layout.item_select_person, parent, attach))
    }
}

class ItemStyleBinding private constructor(val root: View) {
    val image: ImageView = root.findViewById(R.id.image)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemStyleBinding(inflater.inflate(R.layout.item_single_image, parent, attach))
    }
}

class ItemTypeBinding private constructor(val root: View) {
    val ivLeft: ImageView = root.findViewById(R.id.iv_left)
    val ivCenter: ImageView = root.findViewById(R.id.iv_center)
    val ivRight: ImageView = root.findViewById(R.id.iv_right)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvDesc: TextView = root.findViewById(R.id.tv_desc)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemTypeBinding(inflater.inflate(R.layout.item_select_type, parent, attach))
    }
}
