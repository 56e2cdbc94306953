/*
 * Shows a 3-column grid of persons to pick for a shot, with an add tile at the end of the list.
 * loadContent resets the list to just the add tile, fetches the persons on an IO coroutine and
 * inserts them in front of it. Taps on the add tile ask the control to refresh. Taps on a person
 * toggle its selection: lovers mode allows two selected persons, and any other mode allows one.
 * confirmSelection checks the count and writes the selected ids into the control. show reloads
 * only from the second show on.
 */
package app.pages

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.Api
import app.adapter.PersonAdapter
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.dorneno.picmagic.R
import com.dorneno.picmagic.bean.ParentConfig
import com.dorneno.picmagic.bean.PersonType
import com.dorneno.picmagic.bean.SelectPerson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.overlay.BaseOverlay
import ui.overlay.PackControl
import widget.SpaceItemDecoration

class SelectPersonBuild(parent: ViewGroup, manageControl: PackControl) :
    BaseOverlay(parent, manageControl) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var personAdapter: PersonAdapter
    override fun getLayoutId() = R.layout.content_select_person
    override fun createConfig() = ParentConfig(btn = "开始拍摄", showPrevBtn = true)

    override fun inflate() {
        super.inflate()
        recyclerView = view.findViewById(R.id.recyclerview)
        // 设置布局管理器，展示一个3列的网格形式
        recyclerView.layoutManager = GridLayoutManager(parent.context, 3)
        // The same 14dp value, converted to pixels, is passed for both sizes.
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                3,
                SizeUtils.dp2px(14.0f),
                SizeUtils.dp2px(14.0f)
            )
        )
        personAdapter = PersonAdapter().apply {
            // The adapter is attached directly, which keeps the grid layout manager set above.
            this@SelectPersonBuild.recyclerView.adapter = this
            setOnItemClickListener(::onItemClick)
        }
    }

    override fun loadContent() {
        personAdapter.submitList(listOf())
        personAdapter.notifyDataSetChanged()
        // The add tile has an empty image and the default id, and it is the only item present
        // before the fetch completes.
        personAdapter.add(SelectPerson(false, "", isAddItem = true))
        launchIO {
            val list =
                Api.getPersons().data.persons.map {
                    SelectPerson(false, it.head_img_url, it.person_id)
                }
            withContext(Dispatchers.Main) {
                // Inserting at index 0 keeps the add tile last: [add] plus persons p1 and p2
                // becomes [p1, p2, add].
                personAdapter.addAll(0, list)
            }
        }
    }

    override fun show() {
        // The first show inflates, which loads already; loading twice would list every person twice.
        val shownBefore = this::recyclerView.isInitialized
        super.show()
        if (shownBefore) loadContent()
    }

    fun getSelectedPersons() = personAdapter.items.filter { it.isSelect }

    fun confirmSelection(): Boolean {
        val selected = getSelectedPersons()
        // Lovers mode needs at least two selected and any other mode at least one. On failure a
        // toast is shown and personIds is left unchanged.
        val isValid = if (manageControl.personType == PersonType.LOVERS) {
            if (selected.size >= 2) true else {
                ToastUtils.showShort("情侣必须要选择2个人物！")
                false
            }
        } else {
            if (selected.isNotEmpty()) true else {
                ToastUtils.showShort("请选择一个人物！")
                false
            }
        }
        if (isValid) {
            // The ids follow adapter order, not the order of the taps.
            manageControl.personIds = selected.map { person -> person.id }.toIntArray()
        }
        return isValid
    }

    /**
     * No notify is sent here; the caller refreshes the whole list after using this.
     */
    fun clearSelection() {
        for (item in personAdapter.items) {
            if (!item.isAddItem) {
                item.isSelect = false
            }
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val selectedPerson = personAdapter.getItem(position) ?: return
        if (selectedPerson.isAddItem) {
            manageControl.refresh()
        } else if (selectedPerson.isSelect) {
            // Deselecting is always allowed, whatever the mode or count.
            selectedPerson.isSelect = !selectedPerson.isSelect

            personAdapter.notifyItemChanged(position)
        } else {
            val itemCount = getSelectedPersons().size
            // Example: in lovers mode with p1 selected, tapping p2 gives itemCount 1, so p2 is
            // added. Tapping p3 next gives itemCount 2, so the next branch clears the selection
            // and leaves only p3 selected.
            if (manageControl.personType == PersonType.LOVERS && itemCount < 2) {
                selectedPerson.isSelect = !selectedPerson.isSelect
                personAdapter.notifyItemChanged(position)
            } else if (itemCount >= 1) {
                clearSelection()
                selectedPerson.isSelect = !selectedPerson.isSelect
                // A full refresh is needed because clearSelection may have changed several tiles.
                personAdapter.notifyDataSetChanged()
            } else {
                selectedPerson.isSelect = !selectedPerson.isSelect
                personAdapter.notifyItemChanged(position)
            }
        }
    }


}
