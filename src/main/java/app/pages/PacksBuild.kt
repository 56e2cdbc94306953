package app.pages

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.PackAdapter
import api.Api
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorneno.picmagic.R
import com.dorneno.picmagic.bean.ParentConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.overlay.BaseOverlay
import ui.overlay.PackControl
import widget.RecyclerViewHelper.setup

class PacksBuild(parent: ViewGroup, manageControl: PackControl) : BaseOverlay(parent, manageControl) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adapter: PackAdapter
    override fun getLayoutId() = R.layout.activity_record
    override fun createConfig() =
        ParentConfig(title = "创建新照片", canTopic = true, topicLabel = "Pic Magic", showMenu = true)

    override fun inflate2() {
        super.inflate2()
        recyclerView = view.findViewById(R.id.recycler_view)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        adapter = PackAdapter().apply {
            recyclerView.setup(this)
            setOnItemClickListener(::onItemClick)
        }
        swipeRefreshLayout.setOnRefreshListener { this.onRefresh() }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads from the adapter field rather than the listener's parameter; both refer to the
        // same list here.
        manageControl.setPack(this.adapter.getItem(position))
    }

    private fun onRefresh() {
        Api.openGeneratedImages()
        loadContent()
    }

    /**
     * Clears the list and shows the spinner first, so old packs are not visible while the new
     * request runs.
     */
    override fun loadContent() {
        swipeRefreshLayout.isRefreshing = true
        launchMain {
            adapter.setList(listOf())
            adapter.notifyDataSetChanged()
            // The request runs off the main thread; only the list update goes back to it
            withContext(Dispatchers.IO) {
                // A null response ends the request and leaves the list empty.
                val response = Api.getGenImage() ?: return@withContext
                val packs = response.data.packs
                withContext(Dispatchers.Main) {
                    // Adapter changes touch views, so they go back to the main thread.
                    adapter.addData(packs)
                }
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

}
