/*
 * Lists three fixed person types built locally, with no request. Tapping an item stores its type
 * on manageControl and then calls onStart. A long press does the same and also toggles the
 * "multithreading" preference, showing a toast with the new state. loadContent uses the adapter,
 * so it must follow inflate.
 */
package app.pages

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.dorneno.picmagic.R
import com.dorneno.picmagic.bean.PersonType
import com.dorneno.picmagic.bean.SelectType
import app.adapter.TypeAdapter
import com.blankj.utilcode.util.SPStaticUtils
import ui.overlay.BaseOverlay
import ui.overlay.PackControl
import util.UiUtils

class SelectTypePage(parent: ViewGroup, manageControl: PackControl) : BaseOverlay(parent, manageControl){
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TypeAdapter

    override fun getLayoutId() = R.layout.content_select_type

    override fun inflate() {
        super.inflate()
        recyclerView = view.findViewById(R.id.recyclerview)
        adapter = TypeAdapter()
        UiUtils.initRecyclerView(recyclerView, adapter)
        // A missing item or a null type does nothing. Otherwise personType is set before onStart,
        // so the step that onStart triggers sees the chosen type.
        adapter.addOnItemChildClickListener(R.id.vip_item) { _, view, position ->
            val data = adapter.getItem(position)?:return@addOnItemChildClickListener
            manageControl.personType = data.type?:return@addOnItemChildClickListener
            manageControl.onStart()
        }
        // Unlike a tap, a null type here only skips the start. The preference is still toggled.
        adapter.addOnItemChildLongClickListener(R.id.vip_item){adapter,view,position ->
            val data = adapter.getItem(position)
            val type = data?.type
            if (type != null) {
                manageControl.personType = type
                manageControl.onStart()
            }
            // The flag defaults to false, so the first long press shows the "opened" toast and
            // stores true. Each toast reports the state after the toggle.
            val multithreading = SPStaticUtils.getBoolean("multithreading", false)
            if (multithreading){
                ToastUtils.showShort("测试功能：已关闭多线程上传！")
            }else{
                ToastUtils.showShort("测试功能：已打开多线程上传！")
            }
            SPStaticUtils.put("multithreading", !multithreading)
            // Returning true marks the long press as handled.
            true
        }
    }

    /**
     * Each call submits a fresh list of the same three entries.
     */
    override fun loadContent() {
        adapter.submitList(
            listOf(
                SelectType(R.drawable.list_type_boy_center, R.drawable.list_type_boy_left, R.drawable.list_type_boy_right, "男生", "尝试不同形象",type = PersonType.BOY),
                SelectType(R.drawable.list_type_girl_center, R.drawable.list_type_girl_left, R.drawable.list_type_girl_right, "女生", "尝试不同形象",type = PersonType.GIRL),
                SelectType(R.drawable.list_type_lovers_center, R.drawable.list_type_lovers_left, R.drawable.list_type_lovers_right, "情侣", "尝试不同情侣形象",type = PersonType.LOVERS),
            )
        )
    }
}
