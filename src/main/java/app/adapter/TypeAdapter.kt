/*
 * Binds SelectType items into cards that show three icons, a title and a description. No per-item
 * state is kept, so each bind simply overwrites all five views from the item.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.dorneno.picmagic.bean.SelectType
import databinding.ItemTypeBinding
import util.ViewUtils

class TypeAdapter : BaseQuickAdapter<SelectType, TypeAdapter.TypeViewHolder>() {

    class TypeViewHolder(
        parent: ViewGroup,
        val binding: ItemTypeBinding = ItemTypeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): TypeViewHolder {
        return TypeViewHolder(parent)
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int, value: SelectType?) {
        value?.let {
            // The three icon slots are each loaded from their matching field, left, center and
            // right.
            ViewUtils.loadIcon(holder.binding.ivLeft, it.iconLeft)
            ViewUtils.loadIcon(holder.binding.ivCenter, it.iconCenter)
            ViewUtils.loadIcon(holder.binding.ivRight, it.iconRight)
            holder.binding.tvTitle.text = it.title
            holder.binding.tvDesc.text = it.desc
        }
    }
}
