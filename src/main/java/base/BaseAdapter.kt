package base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter

/**
 * The app's adapters over BaseQuickAdapter: they create and bind their holders through these two.
 */
abstract class BaseAdapter<T : Any, VH : RecyclerView.ViewHolder> : BaseQuickAdapter<T, VH>() {

    abstract fun onCreateItemHolder(context: Context, parent: ViewGroup, viewType: Int): VH

    abstract fun onBindItem(holder: VH, position: Int, value: T?)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH =
        onCreateItemHolder(context, parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int, item: T?) = onBindItem(holder, position, item)
}
