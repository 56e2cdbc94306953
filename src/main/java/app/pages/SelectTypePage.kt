package app.pages

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.dorneno.picmagic.R
import com.dorneno.picmagic.bean.PersonType
import com.dorneno.picmagic.bean.SelectType
import app.adapter.TypeAdapter
import e2.w_2
import ui.overlay.BaseOverlay
import ui.overlay.PackControl
import util.UiUtils

class SelectTypePage(parent: ViewGroup, manageControl: PackControl) : BaseOverlay(parent, manageControl){
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TypeAdapter

    override fun getLayoutId() = R.layout.select_type_ui

    override fun inflate2() {
        super.inflate2()
        recyclerView = view.findViewById(R.id.recyclerView)
        adapter = TypeAdapter()
        UiUtils.initRecyclerView(recyclerView, adapter)
        // Tapping an item stores its person type and starts the flow. If the item or its type is
        // null, nothing happens.
        adapter.g(com.dorneno.picmagic.R.id.vip_item) { _, view, position ->
            val data = (adapter.p(position) as SelectType?)?:return@g
            manageControl.personType = data.type?:return@g
            manageControl.onStart()
        }
        // This handler starts the flow the same way, then flips the stored "multithreading" flag.
        // An unset flag reads as false, so the first press turns it on. The toast reports the
        // state after the flip.
        adapter.h(com.dorneno.picmagic.R.id.vip_item){adapter,view,position ->
            val data = adapter.p(position) as SelectType?
            val type = data?.type
            if (type != null) {
                manageControl.personType = type
                manageControl.onStart()
            }
            val remove = w_2.a("multithreading", false)
            if (remove){
                ToastUtils.r("测试功能：已关闭多线程上传！")
            }else{
                ToastUtils.r("测试功能：已打开多线程上传！")
            }
            w_2.h("multithreading", !remove)
            true
        }
    }

    /**
     * The list is fixed, so positions 0, 1 and 2 always map to BOY, GIRL and LOVERS.
     */
    override fun loadContent() {
        adapter.f(
            listOf(
                SelectType(R.drawable.select_sixian, R.drawable.select_sixian_icon, R.drawable.select_sixian_text, "男生", "尝试不同形象",type = PersonType.BOY),
                SelectType(R.drawable.select_shoucheng, R.drawable.select_shoucheng_icon, R.drawable.select_shoucheng_text, "女生", "尝试不同形象",type = PersonType.GIRL),
                SelectType(R.drawable.select_baojian, R.drawable.select_baojian_icon, R.drawable.select_baojian_text, "情侣", "尝试不同情侣形象",type = PersonType.LOVERS),
            )
        )
    }
}
