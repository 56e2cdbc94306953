package com.dorneno.picmagic

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pages.PageManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.Api
import com.blankj.utilcode.util.SPStaticUtils
import com.dorneno.picmagic.bean.PersonType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import com.blankj.utilcode.util.Utils
import org.robolectric.RuntimeEnvironment
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.ApiStub
import java.io.File
import java.time.Duration

/** Tests of the running app: the stub server is up before the app of the first test is created. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /** Activities a test starts; utilcode tracks the top activity across tests, so each one ends. */
    protected val started = mutableListOf<ActivityController<*>>()

    /** utilcode holds the application it was first given; each test has its own. */
    @Before
    fun initUtils() = Utils.init(RuntimeEnvironment.getApplication())

    @After
    fun finishActivities() = started.forEach { it.pause().stop().destroy() }

    /** Consent given and MainActivity started for a new user; returns once the packs list has loaded. */
    fun startMain(): MainActivity {
        SPStaticUtils.put("is_agree_policy", true)
        SPStaticUtils.remove("user_id")
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()
        waitUntil { activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing == false }
        return activity
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStub() {
            StubServer.url
        }
    }
}

/** One stub server for the test run; the app reaches it through picmagic.api.url. */
object StubServer {
    val url: String by lazy {
        System.setProperty("stub.generate.seconds", "2")
        ApiStub.start().url.also { System.setProperty("picmagic.api.url", it) }
    }
}

/** Runs the main looper until the condition holds, while the app's IO work and the stub go on. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    assertTrue("condition not met in $timeoutMs ms", condition())
}

/** A photo on disk, as the picker hands it on. */
fun photo(): LocalMedia = LocalMedia().apply {
    val file = File.createTempFile("photo", ".png")
    File("stubs/examples/square.png").copyTo(file, overwrite = true)
    id = System.nanoTime()
    realPath = file.path
}

/** A pack of the current user's, generated for a new person with one photo. */
fun generatePack() = runBlocking {
    val upload = Api.upload(photo(), PersonType.BOY.str, "person_${System.nanoTime()}")
    Api.startSdGen(PersonType.BOY, intArrayOf(upload.data!!.person_id))
}

/** What the user's pull on the packs list does. */
fun pullToRefresh(activity: MainActivity) {
    val layout = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** The text of the latest toast; utilcode's toasts carry it in their own view. */
fun toastText(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** The app's page manager, to read the flow's state. */
fun pages(activity: MainActivity) =
    MainActivity::class.java.getDeclaredField("homeBuildManage").apply { isAccessible = true }.get(activity) as PageManager

/** The list of the one page shown, once the page before it has gone. */
fun shownList(activity: MainActivity): RecyclerView? {
    val content = activity.findViewById<ViewGroup>(R.id.content)
    return if (content.childCount == 1) content.getChildAt(0).findViewById(R.id.recyclerview) else null
}

fun RecyclerView.row(position: Int): View? = findViewHolderForAdapterPosition(position)?.itemView

fun click(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id).performClick()

/** Waits for the shown page's list to hold rows from an adapter of the given class. */
fun waitForList(activity: MainActivity, adapter: Class<*>): RecyclerView {
    waitUntil { shownList(activity)?.let { adapter.isInstance(it.adapter) && it.row(0) != null } == true }
    return shownList(activity)!!
}

/** The texts a view shows, its children's included. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOf()
}
