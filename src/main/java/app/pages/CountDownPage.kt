package app.pages

import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import api.Api
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.dorneno.picmagic.R
import com.dorneno.picmagic.bean.ParentConfig
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ui.overlay.BaseOverlay
import ui.overlay.PackControl
import util.UiUtils

class CountDownPage(parent: ViewGroup, manageControl: PackControl) : BaseOverlay(parent, manageControl){
    private var progress = 0F
    private lateinit var progressBar: CircularProgressBar
    private lateinit var countDownTv: TextView
    private lateinit var countDownJob: Job
    override fun getLayoutId(): Int = R.layout.content_shooting
    override fun createConfig() = ParentConfig(btn = "隐藏此屏幕")
    override fun inflate() {
        super.inflate()
        //设置progressBar为屏幕内切正方形
        val circleLayout = view.findViewById<CircularProgressBar>(R.id.progress)
        // The side is the screen width less 87 dp on each side. Width and height get the same
        // value so the bar stays square.
        val minEdge = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(87f) * 2
        val layoutParams = circleLayout.layoutParams as ConstraintLayout.LayoutParams
        circleLayout.layoutParams = layoutParams.apply {
            width = minEdge
            height = minEdge
        }
        progressBar = view.findViewById(R.id.progress)
        countDownTv = view.findViewById(R.id.tv_time)
    }

    /**
     * The first show inflates and so loads; each later show starts the next generation afresh.
     */
    override fun show() {
        if (this::progressBar.isInitialized) {
            if (this::countDownJob.isInitialized) countDownJob.cancel()
            progress = 0F
            loadContent()
        }
        super.show()
    }

    /** A hidden countdown stops, so its end can't move on the flow from another page. */
    override fun hide() {
        if (this::countDownJob.isInitialized) countDownJob.cancel()
        super.hide()
    }

    override fun loadContent() {
        launch {
            // The request reads personType and personIds, so reset runs only after it returns and
            // the countdown has begun. Codes other than 0 and 200 start no countdown.
            val startSdGen = Api.startSdGen(manageControl.personType, manageControl.personIds)
            if (startSdGen.code == 0 || startSdGen.code == 200){
                progressBar.progressMax = startSdGen.data.total_time_seconds.toFloat()
                startCountDown()
                manageControl.reset()
            }
        }
    }

    /**
     * The first tick is immediate, then one follows each second. Each tick adds 1 to progress and
     * shows the remainder. With a total of 90, the text reads 89 at once, and onStart runs about
     * 89 seconds later when it reaches 0, unless hide() has cancelled it. A total of 0 returns
     * before any tick and never calls onStart.
     */
    private fun startCountDown(){
        countDownJob = launch{
            if (progress < progressBar.progressMax) {
                withContext(Dispatchers.Main){
                    progress++
                    progressBar.progress = progress
                    val surplus = progressBar.progressMax - progressBar.progress
                    countDownTv.text = UiUtils.formatSeconds(surplus)
                }
            }else{
                return@launch
            }
            while (true){
                if ((progressBar.progressMax - progressBar.progress) == 0f){
                    withContext(Dispatchers.Main){
                        manageControl.onStart()
                    }
                    break
                }
                delay(1000)
                if (progress < progressBar.progressMax) {
                    withContext(Dispatchers.Main){
                        progress++
                        progressBar.progress = progress
                        val surplus = progressBar.progressMax - progressBar.progress
                        countDownTv.text = UiUtils.formatSeconds(surplus)
                    }
                }else{
                    break
                }
            }
        }
    }
}
