/*
 * Shows the images of the controller's pack in a two-column staggered grid inside an overlay
 * titled with the pack's description. inflate sets up the grid and adapter once. Each show
 * rebuilds the list from the pack's imgs, heights and widths. Tapping an image opens
 * PackDetailActivity with that item's image view and position.
 */
package app.pages

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.dorneno.picmagic.R
import com.dorneno.picmagic.PackDetailActivity
import app.adapter.StyleAdapter
import com.dorneno.picmagic.bean.ParentConfig
import com.dorneno.picmagic.bean.SelectStyleData
import ui.overlay.BaseOverlay
import ui.overlay.PackControl

/**
 * 作品详情构建器
 * 负责管理作品详情页面的UI交互、数据加载和事件处理
 *
 * @property parent 父布局，包含此页面的ViewGroup
 * @property manageControl 页面控制管理器，用于控制页面导航和状态
 */
class PackDetailPage(parent: ViewGroup, manageControl: PackControl) :
    BaseOverlay(parent, manageControl) {
    /**
     * 创建PackDetailPage页面的配置信息
     * 配置页面标题和功能
     *
     * @return ParentConfig 父组件配置
     */
    override fun createConfig(): ParentConfig {
        return ParentConfig(
            title = manageControl.pack?.description,
            showCloseBtn = true
        )
    }

    /** 图片适配器，负责在列表中显示样式图片 */
    private lateinit var selectStyleAdapter: StyleAdapter
    /** 显示图片列表的RecyclerView */
    private lateinit var recyclerView: RecyclerView

    /**
     * 初始化视图组件，设置RecyclerView和适配器，配置交错网格布局，添加点击监听器以启动详情页
     */
    override fun inflate() {
        super.inflate()
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        selectStyleAdapter = StyleAdapter()
        recyclerView.adapter = selectStyleAdapter
        selectStyleAdapter.setItemAnimation(BaseQuickAdapter.AnimationType.AlphaIn)
        selectStyleAdapter.isAnimationFirstOnly = true
        // The transition name goes on the tapped item's image just before that view is passed to
        // PackDetailActivity.start; nothing opens when the pack is null.
        selectStyleAdapter.setOnItemClickListener { _, view, position ->
            view.findViewById<View>(R.id.image).transitionName = "image"
            manageControl.pack?.let {
                PackDetailActivity.start(
                    it,
                    view.findViewById<View>(R.id.image),
                    position
                )
            }

        }
    }


    /**
     * 加载图片列表内容，根据加载的图片重新填充适配器列表，遇到缺失的高度/宽度时中止加载，滚动到顶部。
     */
    override fun loadContent() {
        // Clearing first leaves an empty grid whenever the pack, its imgs or any size entry is
        // missing.
        selectStyleAdapter.submitList(mutableListOf())
        selectStyleAdapter.notifyDataSetChanged()
        recyclerView.scrollToPosition(0)
        val imgs = manageControl.pack?.imgs ?: return
        val items = mutableListOf<SelectStyleData>()
        // forEachIndexed is inline, so each `return` below leaves loadContent itself, not only
        // this item: if heights or widths is null or gives null for any index, nothing is
        // submitted. For example, three images with a null second height show an empty grid.
        imgs.forEachIndexed { index, s ->
            items.add(
                SelectStyleData(
                    0,
                    manageControl.pack?.heights?.get(index)
                        ?.toInt() ?: return,
                    s,
                    manageControl.pack?.widths?.get(index)
                        ?.toInt() ?: return,
                    ""
                )
            )
        }
        selectStyleAdapter.submitList(items)
    }

    /**
     * 重写show方法，在显示页面时重新加载内容。
     */
    override fun show() {
        // Content reloads on every show, so the grid follows whatever pack is set on the
        // controller at that moment.
        super.show()
        loadContent()
    }

    override fun getLayoutId() = R.layout.content_packimages
}
