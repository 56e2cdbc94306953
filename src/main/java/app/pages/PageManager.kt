/*
 * Runs a step-by-step flow of overlay pages inside one container, where an Actions list of
 * PageType steps and its index decide which page is visible. onStart moves forward after checks on
 * the upload and person pages, and navigateBack moves back. Side pages such as settings and pack
 * detail are shown by bumping the index, so a later back step returns to the page they were opened
 * from. initPages must run before the other calls, since the pages and actions are lateinit.
 */
package app.pages

import android.view.ViewGroup
import com.dorneno.picmagic.MainActivity
import api.Api
import com.dorneno.picmagic.bean.Pack
import com.dorneno.picmagic.bean.PersonType
import ui.overlay.BaseOverlay
import ui.overlay.PackControl
import com.blankj.utilcode.util.SPStaticUtils

/**
 * 页面管理器，负责在不同页面间导航和管理页面生命周期
 */
class PageManager(
    private val contentParent: ViewGroup, private val parentControl: MainActivity.ParentConfigListener
) : PackControl {

    /** 包装的页面动作，包含页面列表和当前索引 */
    data class Actions(val actions: List<PageType>, var index: Int = 0) {
        /** 获取当前页面类型 */
        fun current(): PageType? {
            // Callers move index directly and may push it outside the list; current and advance
            // then return null rather than throwing.
            return actions.getOrNull(index)
        }

        /** 前进到下一页 */
        fun advance(): PageType? {
            // Past the last step, index still grows and null comes back, which showPage treats as
            // hiding the current page with nothing shown.
            index++
            return actions.getOrNull(index)
        }

        /** 后退到上一页 */
        fun retreat(): PageType? {
            // At index 0 or below, index is left unchanged and null is returned, which
            // navigateBack reports as false.
            if (index > 0) {
                index--
                return actions.getOrNull(index)
            }
            return null

        }
    }

    private lateinit var selectStyleBuild: SelectStylePage

    private lateinit var uploadHintBuild: PersonPhotoHolder

    private lateinit var selectTypeBuild: SelectTypePage

    private lateinit var selectPersonBuild: SelectPersonBuild

    private lateinit var shootingBuild: CountDownPage

    private lateinit var packsBuild: PacksBuild

    private lateinit var settingsBuild: SettingsPage

    private lateinit var packDetailBuild: PackDetailPage

    /**当前显示的页面引用*/
    private var currentBuild: BaseOverlay? = null

    /**页面动作序列及当前位置*/
    private lateinit var actions: Actions
    override var personIds: IntArray = IntArray(0)

    override lateinit var personType: PersonType

    override var pack: Pack? = null
        set(value) {
            field = value
            // This needs actions to be initialised. Bumping index before showing PACK_DETAIL makes
            // a later retreat land on the step that was showing: from LIST at 0 the index becomes
            // 1, and back returns to 0, LIST.
            actions.index++
            showPage(PageType.PACK_DETAIL)
        }

    /** 页面类型枚举 */
    enum class PageType {
        LIST, CREATE, UPLOAD, SELECT_STYLE, SELECT_TYPE, SELECT_PERSON, SHOOTING, SETTINGS, PACK_DETAIL;
    }

    /**是否是第一视角*/
    private var firstPerson: Boolean = true

    override fun reset() {
        Api.clearGeneratedImagesCache()
        // The list loads again without its cache entry, so it shows the pack just started.
        packsBuild.loadContent()
        initActions()

        // No page is shown here. initActions sets index to 0 and this decrement leaves it at -1,
        // so the next onStart advances to 0 and shows LIST.
        actions.index--
    }

    override fun onStart() {
        /**判断当前页面是是否需要处理*/
        when (currentBuild) {
            // The gate applies only while the upload or person page is visible; a false check
            // keeps the user on that page.
            uploadHintBuild -> {
                if (!uploadHintBuild.ensureSelected()) {
                    return
                }
            }

            selectPersonBuild -> {
                if (!selectPersonBuild.confirmSelection()) {
                    return
                }
            }
        }
        // After the last step the result is null, so the current page is hidden and none is shown.
        actions.advance().also {
            showPage(it)
        }
    }

    override fun refresh() {
        // In the first-person list, going from SHOOTING at index 4 to 3 lands on the UPLOAD step,
        // so the shown page and the index agree.
        actions.index--
        showPage(PageType.UPLOAD)
    }


    fun handleBack() {
        navigateBack()
    }

    /**
     * 初始化所有页面
     */
    fun initPages() {
        selectStyleBuild = SelectStylePage(contentParent, this).also {
            it.load()
        }
        uploadHintBuild = PersonPhotoHolder(contentParent, this)
        selectTypeBuild = SelectTypePage(contentParent, this)
        selectPersonBuild = SelectPersonBuild(contentParent, this)
        shootingBuild = CountDownPage(contentParent, this)
        packsBuild = PacksBuild(contentParent, this)
        settingsBuild = SettingsPage(contentParent, this)
        packDetailBuild = PackDetailPage(contentParent, this)

        // The pages must exist first, because showPage reads the lateinit page fields.
        initActions()

        showPage(actions.current())
    }

    /**
     * 根据页面类型获取对应的页面构建器
     * @param type 页面类型
     */
    private fun getPageBuild(type: PageType?): BaseOverlay? {
        return when (type) {
            PageType.SELECT_TYPE -> selectTypeBuild
            PageType.SELECT_STYLE -> selectStyleBuild
            PageType.UPLOAD -> uploadHintBuild
            PageType.SELECT_PERSON -> selectPersonBuild
            PageType.SHOOTING -> shootingBuild
            PageType.LIST -> packsBuild
            PageType.SETTINGS -> settingsBuild
            PageType.PACK_DETAIL -> packDetailBuild
            else -> null
        }
    }

    /**
     * 销毁所有页面资源
     */
    fun recycleBuilds() {
        // initPages must have run, or reading an unset lateinit page throws.
        selectTypeBuild.destroy()
        selectStyleBuild.destroy()
        uploadHintBuild.destroy()
        selectPersonBuild.destroy()
        shootingBuild.destroy()
        packsBuild.destroy()
        settingsBuild.destroy()
        packDetailBuild.destroy()
    }

    /**
     * 导航到上一页
     */
    fun navigateBack(): Boolean {
        val type = actions.retreat()
        if (type != null) {
            showPage(type)
        }
        // false tells the caller there is no earlier step, so it can handle back itself.
        return type != null
    }

    /**
     * 显示指定类型的页面
     * @param type 页面类型
     */
    fun showPage(type: PageType?) {
        // The previous page is hidden before the new one shows, so only one is visible; the parent
        // then receives the new page's config.
        currentBuild?.hide()
        getPageBuild(type)?.let {
            it.show()
            it.createConfig().also { config ->
                parentControl.onConfigUpdated(config)
            }
        }
        // This is stored even when null, so after a type with no page the next call has nothing to
        // hide.
        currentBuild = getPageBuild(type)
    }

    /**
     * 打开设置页面
     */
    fun openSettings() {
        // This is the same detour as the pack setter: back returns to the step that was showing.
        actions.index++
        showPage(PageType.SETTINGS)
    }

    /**
     * 初始化页面动作序列
     * 根据当前视角类型（第一视角或第三视角）创建相应的页面序列
     */
    fun initActions() {
        // The preference is read on every call, so a changed value applies at the next reset, and
        // a missing key counts as first person; the new Actions starts at index 0.
        firstPerson = SPStaticUtils.getBoolean("is_first_person", true)

        actions = if (firstPerson) {
            Actions(
                listOf(
                    PageType.LIST,
                    PageType.SELECT_TYPE,
                    PageType.SELECT_STYLE,
                    PageType.UPLOAD, PageType.SHOOTING
                )
            )
        } else {
            Actions(
                listOf(
                    PageType.LIST,
                    PageType.SELECT_TYPE,
                    PageType.SELECT_STYLE,
                    PageType.SELECT_PERSON,
                    PageType.SHOOTING
                )
            )

        }

    }

}
