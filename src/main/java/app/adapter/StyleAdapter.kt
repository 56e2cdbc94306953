/*
 * Binds SelectStyleData items as images in a two-column layout, sized so that their height keeps
 * the source aspect ratio. The column width is computed once, when the adapter is constructed,
 * from the screen width minus the side margins and one gap.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.dorneno.picmagic.bean.SelectStyleData
import databinding.ItemStyleBinding
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import util.ViewUtils

class StyleAdapter : BaseQuickAdapter<SelectStyleData, StyleAdapter.StyleViewHolder>() {

    class StyleViewHolder(
        parent: ViewGroup,
        val binding: ItemStyleBinding = ItemStyleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): StyleViewHolder {
        return StyleViewHolder(parent)
    }

    // 定义常量
    private val sideMargin = SizeUtils.dp2px(20f) // 左右边距为20dp
    /**
     * Only one gap is subtracted, since two columns have a single gap between them.
     */
    private val gapSize = SizeUtils.dp2px(23f)      // item之间的间距为23dp
    private val availableWidth = ScreenUtils.getScreenWidth().toFloat() - gapSize - (sideMargin * 2)
    /**
     * Example: on a 1080 px screen at density 3, the margins are 60 px and the gap is 69 px. That
     * gives 1080 - 69 - 120 = 891, so each item is 445.5 px wide.
     */
    private val itemWidth = availableWidth / 2f   // 计算每个item的可用宽度

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int, value: SelectStyleData?) {
        value?.let {
            // Clears any transition name left on a reused view before it is bound again.
            holder.binding.image.transitionName = null
            // This cast succeeds only when the image's parent is the RecyclerView, meaning the
            // image is the item's root view.
            val imgLayoutParams = holder.binding.image.layoutParams as RecyclerView.LayoutParams
            imgLayoutParams.width = itemWidth.toInt()
            // Height scales with the image's ratio. A 600×900 image at a width of 445.5 gets 445.5
            // / 600 × 900 = 668.25, which truncates to 668 px.
            imgLayoutParams.height = (itemWidth / it.img_width * it.img_height).toInt()
            holder.binding.image.layoutParams = imgLayoutParams
            ViewUtils.loadImage(holder.binding.image, it.img_url)
        }
    }
}
