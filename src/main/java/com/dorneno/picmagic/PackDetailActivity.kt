/*
 * Shows one image from a pack at full size with its description, and lets the user save it as a
 * PNG or share it. start passes the pack, an index into it and the tapped view for a
 * shared-element transition. onCreate reads the pack and index back, sizes the image view from the
 * stored width and height, and wires the buttons. Save and share each show a loading dialog, fetch
 * the bitmap through Glide on the IO dispatcher, write it to disk and dismiss the dialog before
 * reporting back.
 */
package com.dorneno.picmagic

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.dorneno.picmagic.bean.Pack
import databinding.PackDetailBinding
import helper.ViewHelper
import ui.overlay.CoroutineErrorHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import util.ViewUtils
import java.io.File

class PackDetailActivity : AppCompatActivity() {
    companion object {
        /**
         * Launches from whichever activity is on top and animates view into the detail screen
         * under the shared-element name "image", which must match the image view's transition name
         * in the detail layout for the animation to run.
         */
        fun start(pack: Pack, view: View, position: Int) {
            val activity = ActivityUtils.getTopActivity()
            val intent = Intent(activity, PackDetailActivity::class.java)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,view,"image")
            intent.putExtra("pack",pack)
            intent.putExtra("position",position)
            activity.startActivity(intent,options.toBundle())
        }
    }
    /**
     * Inflated on first access; NONE skips locking because the binding is only touched from
     * onCreate and click listeners on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { PackDetailBinding.inflate(layoutInflater) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, false)
        BarUtils.setNavBarLightMode(this, false)
        BarUtils.setNavBarColor(this, Color.BLACK)
        setContentView(binding.root)
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        val pack = intent.getSerializableExtra("pack") as Pack
        val position = intent.getIntExtra("position", 0)
        // position indexes three parallel lists, so imgs, heights and widths must all have an
        // entry at it; a missing extra falls back to 0.
        val imgUrl = pack.imgs[position]
        val imgHeight = pack.heights[position].toFloat()
        val imgWidth = pack.widths[position].toFloat()
        // Fit the image to the screen width minus margins, capped at 65% of the screen height
        var targetWidth = screenWidth - SizeUtils.dp2px(40f).toFloat()
        // E.g. on a 1080×2340 px screen at 3x density, targetWidth is 1080 − 120 = 960. A
        // 1000×2000 image then gives 1920, which is over the 1521 cap, so the height becomes 1521
        // and the width 1521 / 2000 × 1000 = 760.5, keeping the aspect ratio.
        var targetHeight = targetWidth / imgWidth * imgHeight
        val maxHeight = screenHeight * 0.65
        if (targetHeight > maxHeight) {
            targetHeight = maxHeight.toFloat()
            targetWidth = targetHeight / imgHeight * imgWidth
        }
        val layoutParams = binding.image.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = targetWidth.toInt()
        layoutParams.height = targetHeight.toInt()
        binding.image.layoutParams = layoutParams
        // Shifts the image right by half the unused width, 159.75 px in the example above.
        binding.image.translationX = (screenWidth - targetWidth) / 2.0f
        // Queued until after the layout pass so the load sees the view at its new size.
        binding.image.post {
            ViewUtils.loadImage(binding.image, imgUrl)
        }
        binding.description.text = pack.description
        binding.back.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.save.setOnClickListener {
            val loading = ViewHelper.showLoading(this,"保存中···")
            // A failed load or write ends in the handler's toast rather than a crash, and the
            // dialog is dismissed either way.
            lifecycleScope.launch(Dispatchers.IO + CoroutineErrorHandler(CoroutineExceptionHandler)) {
                try {
                    fetchImageFile(imgUrl, imgWidth, imgHeight)
                } finally {
                    loading.dismiss()
                }
                // Reached only if the save did not throw; a failure skips this toast.
                ToastUtils.showShort("保存成功！")
            }
        }
        binding.share.setOnClickListener {
            val loading = ViewHelper.showLoading(this,"正在准备图片···")
            // As with save, a failure ends in the handler's toast and the dialog is dismissed.
            lifecycleScope.launch(Dispatchers.IO + CoroutineErrorHandler(CoroutineExceptionHandler)) {
                val intent = try {
                    val bitmap = Glide.with(this@PackDetailActivity).asBitmap().load(imgUrl).submit(imgWidth.toInt(), imgHeight.toInt()).get()
                    // Uses a fixed name in the cache directory, so each share overwrites the
                    // previous file.
                    val outputPath = cacheDir.absolutePath + "/PicMaic.png"
                    ImageUtils.save(bitmap, outputPath, Bitmap.CompressFormat.PNG)
                    IntentUtils.getShareImageIntent(outputPath)
                } finally {
                    loading.dismiss()
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Blocks the calling thread until Glide has decoded the image at its stored pixel size, so it
     * must run off the main thread, as the save coroutine does.
     */
    private fun fetchImageFile(imgUrl: String, imgWidth: Float, imgHeight: Float): File {
        // Saved among the app's pictures: utilcode's save2Album inserts with the MIME type image/*,
        // which the media store refuses.
        val file = File(PathUtils.getExternalAppPicturesPath(), "${System.currentTimeMillis()}.png")
        ImageUtils.save(Glide.with(this@PackDetailActivity).asBitmap().load(imgUrl).submit(imgWidth.toInt(), imgHeight.toInt()).get(), file, Bitmap.CompressFormat.PNG)
        return file
    }
}
