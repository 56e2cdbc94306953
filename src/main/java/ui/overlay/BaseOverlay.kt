/*
 * Base for overlay panels shown inside a parent ViewGroup: subclasses supply a layout id and
 * loadContent, and the base inflates the view, animates it in and out, and tears it down. show
 * inflates lazily on its first call and does nothing while the view is already attached; hide
 * detaches the view only when its fade-out ends. Coroutines started through launch and launchIO
 * share one main scope whose errors go to CoroutineErrorHandler. destroy cancels that scope, so
 * work launched after destroy is cancelled.
 */
package ui.overlay

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.ToastUtils
import com.dorneno.picmagic.bean.ParentConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseOverlay(
    @get:JvmName("parent") protected val parent: ViewGroup,
    @get:JvmName("manageControl") protected val manageControl: PackControl
) {
    /**
     * Set only by inflate or setView; getView and hide throw UninitializedPropertyAccessException
     * if neither has run yet.
     */
    @get:JvmName("view") @set:JvmName("view")
    protected lateinit var view: ViewGroup
    /**
     * MainScope pairs the main dispatcher with a SupervisorJob, so one failed launch does not
     * cancel its siblings.
     */
    private val scope = MainScope()
    /**
     * Milliseconds: hide animates for 200 ms, while show waits 200 ms and then animates for 400
     * ms.
     */
    private val animDuration = 200L
    /**
     * Built with CoroutineExceptionHandler's companion key, so the coroutine machinery finds this
     * element as the scope's exception handler.
     */
    private val exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler)

    @LayoutRes
    abstract fun getLayoutId(): Int

    fun getManageControl(): PackControl {
        return manageControl
    }

    fun getParent(): ViewGroup {
        return parent
    }

    open fun createConfig(): ParentConfig {
        return ParentConfig()
    }

    fun getView(): ViewGroup {
        return view
    }

    fun setView(view: ViewGroup) {
        this.view = view
    }

    open fun inflate() {
        // attachToRoot is false, so parent only supplies layout params here and show adds the view
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false) as ViewGroup
        setView(view)
    }

    open fun load() {
        inflate()
        try {
            // Here a failure in loadContent becomes a short toast; show's lazy path calls
            // loadContent without this catch.
            loadContent()
        } catch (e: Exception) {
            ToastUtils.showShort("网络错误：" + e.message)
        }
    }

    open fun show() {
        if (!this::view.isInitialized) {
            inflate()
            loadContent()
        }
        // Returning here prevents a second addView of the same child, which ViewGroup rejects with
        // IllegalStateException.
        if (view.parent != null) return
        // Starts fully transparent so the view does not flash during the 200 ms start delay before
        // the fade-in.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        parent.addView(view)
        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f)
        scaleXAnim.startDelay = animDuration
        scaleXAnim.duration = animDuration + 200
        scaleXAnim.start()
        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f)
        scaleYAnim.startDelay = animDuration
        scaleYAnim.duration = animDuration + 200
        scaleYAnim.start()
        val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f)
        alphaAnim.startDelay = animDuration
        alphaAnim.duration = animDuration + 200
        alphaAnim.addListener(NoOpAnimatorListener())
        alphaAnim.start()
    }

    open fun hide() {
        // Shrinks to 60% and fades to 30% alpha over 200 ms; the view is removed at the end rather
        // than animated to zero.
        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.6f)
        scaleXAnim.duration = animDuration
        scaleXAnim.start()
        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.6f)
        scaleYAnim.duration = animDuration
        scaleYAnim.start()
        val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.3f)
        alphaAnim.duration = animDuration
        alphaAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}

            // Removal waits for the fade so the animation stays visible; GONE plus removeView let
            // a later show pass its parent check and add the view again.
            override fun onAnimationEnd(animator: Animator) {
                view.clearAnimation()
                view.visibility = View.GONE
                parent.removeView(view)
            }
        })
        alphaAnim.start()
    }

    abstract fun loadContent()

    open fun destroy() {
        if (this::view.isInitialized) {
            parent.removeView(view)
            // view stays initialized after this, so a later show would add this emptied view again
            // rather than inflate a new one.
            view.removeAllViews()
        }
        // A second destroy finds the scope inactive and skips the cancel.
        if (scope.isActive) {
            scope.cancel()
        }
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(exceptionHandler, block = block)
    }

    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job {
        // Runs block on the IO dispatcher inside a main-scope job, so its errors still reach the
        // shared handler and destroy still cancels it.
        return launch {
            withContext(Dispatchers.IO) {
                block()
            }
        }
    }

    /**
     * Searches the given overlay's view, not this one; with the generic return, a wrong T fails
     * with ClassCastException at the call site.
     */
    fun <T : View> findViewIn(overlay: BaseOverlay, @IdRes viewId: Int): T {
        return overlay
            .getView()
            .findViewById<T>(viewId)
    }
}
