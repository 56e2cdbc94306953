/*
 * Fills a two-column vertical staggered grid with styles fetched from the server. inflate builds
 * the RecyclerView, its layout manager and the adapter. loadContent relies on that adapter, so it
 * must run after inflate. It requests the list in a coroutine and submits the result on the main
 * thread.
 */
package app.pages

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import api.Api
import app.adapter.StyleStripAdapter
import com.dorneno.picmagic.R
import com.dorneno.picmagic.bean.ParentConfig
import com.dorneno.picmagic.bean.SelectStyleData
import com.chad.library.adapter4.BaseQuickAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.overlay.BaseOverlay
import ui.overlay.PackControl

class SelectStylePage(parent: ViewGroup, manageControl: PackControl) : BaseOverlay(parent, manageControl) {
    private lateinit var recyclerView: RecyclerView
    private lateinit var selectStyleAdapter: StyleStripAdapter
    override fun getLayoutId() = R.layout.content_select_style
    override fun createConfig() = ParentConfig("继续", showPrevBtn = true)
    override fun inflate() {
        super.inflate()
        recyclerView = view.findViewById(R.id.recyclerview)
        //瀑布流布局
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        selectStyleAdapter = StyleStripAdapter()
        recyclerView.adapter = selectStyleAdapter
        // Items fade in by alpha only the first time each appears, not again when rebound while
        // scrolling.
        selectStyleAdapter.setItemAnimation(BaseQuickAdapter.AnimationType.AlphaIn)//动画
        selectStyleAdapter.isAnimationFirstOnly = true//只显示一次
    }

    override fun loadContent() {
        launch {
            // A null response ends the coroutine quietly and leaves the adapter's current list in
            // place.
            val response = Api.getSelectStyleList()?:return@launch
            val temp: MutableList<SelectStyleData> = mutableListOf()
            withContext(Dispatchers.Main) {
                // Both 200 and 0 count as success. Any other code leaves the grid unchanged. The
                // data is copied into a new list before it is submitted.
                if (response.code == 200 || response.code == 0) {
                    temp.addAll(response.data)
                    selectStyleAdapter.submitList(temp)
                }
            }
        }
    }

    override fun show(){
        super.show()
    }
}
