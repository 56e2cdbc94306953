/*
 * Shows a pull-to-refresh list of packs and passes the one the user taps to the shared
 * PackControl. inflate finds the views, sets up the adapter and registers the click and refresh
 * listeners, so it must run before loadContent. loadContent empties the list, fetches packs off
 * the main thread and appends them on the main thread. A pull-to-refresh clears the
 * generated-images cache first and then reloads.
 */
package app.pages

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.PackAdapter
import api.Api
import com.chad.library.adapter4.BaseQuickAdapter
import com.dorneno.picmagic.R
import com.dorneno.picmagic.bean.ParentConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.overlay.BaseOverlay
import ui.overlay.PackControl
import util.UiUtils

class PacksBuild(parent: ViewGroup, manageControl: PackControl) : BaseOverlay(parent, manageControl) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adapter: PackAdapter
    override fun getLayoutId() = R.layout.content_packs
    override fun createConfig() =
        ParentConfig(btn = "创建新照片", bigHint = true, title = "Pic Magic", settingsBtn = true)

    override fun inflate() {
        super.inflate()
        recyclerView = view.findViewById(R.id.recyclerview)
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout)
        adapter = PackAdapter().apply {
            UiUtils.initRecyclerView(this@PacksBuild.recyclerView, this)
            setOnItemClickListener(::onItemClick)
        }
        swipeRefreshLayout.setOnRefreshListener { this.onRefresh() }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the item from the field adapter rather than the adapter parameter and hands the
        // tapped pack to the control.
        manageControl.pack = this.adapter.getItem(position)
    }

    private fun onRefresh() {
        // The cache is cleared before the reload, so the fetch that follows never sees entries
        // from before the refresh.
        Api.clearGeneratedImagesCache()
        loadContent()
    }

    override fun loadContent() {
        // The spinner is turned on here too, so a load that does not come from a pull gesture
        // still shows progress.
        swipeRefreshLayout.isRefreshing = true
        launch {
            // Emptying the list first keeps addAll below from appending onto packs from an earlier
            // load.
            adapter.submitList(listOf())
            adapter.notifyDataSetChanged()
            // The request runs off the main thread; only the list update goes back to it
            withContext(Dispatchers.IO) {
                // A null response leaves the IO block early and the list stays empty, but the code
                // after withContext still runs and stops the spinner.
                val response = Api.getGenImage() ?: return@withContext
                val packs = response.data.packs
                withContext(Dispatchers.Main) {
                    adapter.addAll(packs)
                }
            }
            // This runs after both context switches have returned, back in the coroutine started
            // by launch.
            swipeRefreshLayout.isRefreshing = false
        }
    }

}
