/*
 * Binds Pack items into rows that show either a banner image or, when banner_img_url is null, a
 * hint and a live countdown. Each holder keeps its own elapsed seconds and countdown job, and all
 * jobs run in one adapter-wide scope that is cancelled when the adapter leaves its RecyclerView.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.dorneno.picmagic.bean.Pack
import databinding.ItemPackBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.ViewUtils

class PackAdapter : BaseQuickAdapter<Pack, PackAdapter.PackViewHolder>() {
    /**
     * This scope is shared by every row's countdown, so cancelling it on detach stops all running
     * loops at once.
     */
    private val scope = MainScope()

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): PackViewHolder {
        return PackViewHolder(parent)
    }

    class PackViewHolder(
        parent: ViewGroup,
        val binding: ItemPackBinding = ItemPackBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root) {
        // seconds already counted down for this item
        var secondsElapsed = 0
        // the countdown started by the latest bind
        var countdown: Job? = null
    }
    override fun onBindViewHolder(holder: PackViewHolder, position: Int, value: Pack?) {
        value?.let {
            holder.binding.tvDescription.text = it.description
            // The hint and the time row both follow the same null check that picks the branch
            // below.
            ViewUtils.visible(holder.binding.tvHint, it.banner_img_url == null)
            ViewUtils.visible(holder.binding.llTime, it.banner_img_url == null)
            if (it.banner_img_url != null) {
                ViewUtils.loadImage(holder.binding.ivCover, it.banner_img_url)
            } else {
                // Keeps this holder out of the recycle pool, so a row with a running countdown is
                // not handed to another item mid-count.
                holder.setIsRecyclable(false)
                // ticks once per second until the remaining time is used up; a new bind replaces
                // the running countdown, so only one ticks
                holder.countdown?.cancel()
                holder.countdown = scope.launch(Dispatchers.IO) {
                    // Counting is relative to finish_seconds_left. With 3 seconds left the loop
                    // ticks three times, showing 2, 1 and 0, and then exits.
                    while (it.finish_seconds_left - holder.secondsElapsed > 0) {
                        holder.secondsElapsed++
                        withContext(Dispatchers.Main) {
                            // The loop and its delay run on the IO dispatcher, while the text view
                            // is updated only on the main thread.
                            holder.binding.tvCountdown.text = "还剩  ${ViewUtils.formatMinutes(it.finish_seconds_left - holder.secondsElapsed)}  分钟"
                        }
                        delay(1000)
                    }
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        scope.cancel()
    }
}
