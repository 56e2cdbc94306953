/*
 * Binds SelectPerson items into grid cells that show either a person's image or an add button,
 * plus a selection mark. Each bind sets every toggled view explicitly, so a reused holder keeps
 * nothing from its previous item.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.dorneno.picmagic.bean.SelectPerson
import databinding.ItemPersonBinding
import util.ViewUtils

class PersonAdapter : BaseQuickAdapter<SelectPerson, PersonAdapter.PersonViewHolder>() {

    class PersonViewHolder(
        parent: ViewGroup,
        val binding: ItemPersonBinding = ItemPersonBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): PersonViewHolder {
        return PersonViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PersonViewHolder, position: Int, value: SelectPerson?) {
        value?.let {
            // The photo and the add icon are always set opposite to each other by isAddItem.
            holder.binding.ivImage.visibility = if (value.isAddItem) View.GONE else View.VISIBLE
            holder.binding.ivAdd.visibility = if (value.isAddItem) View.VISIBLE else View.GONE
            // The image is loaded even for add items, whose image view is already GONE.
            ViewUtils.loadImage(holder.binding.ivImage, value.imageUrl)
            // The selection mark follows isSelect alone, independent of the add-item state.
            holder.binding.ivSelected.visibility = if (value.isSelect) View.VISIBLE else View.GONE
        }
    }
}
