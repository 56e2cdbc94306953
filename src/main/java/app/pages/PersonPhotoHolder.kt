/*
 * An overlay that gathers 10 to 20 photos for a new person, uploads them and records the person
 * once enough uploads succeed. show() resets the state and builds a fresh Person. ensureSelected()
 * either reports readiness or opens the gallery picker. Picked images that are not yet uploaded go
 * through uploadPicked, which shows a progress dialog and calls upload for each one. Successes
 * build up in uploads across repeated picker rounds. Reaching MIN_PHOTOS hands the person id to
 * the control, sets selectionReady, starts the control and saves the person to the disk cache.
 * show() must run first because person is lateinit.
 */
package app.pages

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import api.Api
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.dorneno.picmagic.R
import com.dorneno.picmagic.bean.ParentConfig
import com.dorneno.picmagic.bean.Person
import com.dorneno.picmagic.bean.UploadBean
import app.net.interceptor.AppConfig
import engine.GlideEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import ui.overlay.BaseOverlay
import ui.overlay.PackControl
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils

class PersonPhotoHolder(
    parent: ViewGroup, manageControl: PackControl
) : BaseOverlay(parent, manageControl) {
    /**
     * Assigned only in show(). Calling uploadPicked before show() throws, because upload reads
     * this field.
     */
    private lateinit var person: Person
    /**
     * Successful upload results kept across picker rounds. Their localMedia preselects images in
     * the picker and filters out duplicates.
     */
    private val uploads = mutableListOf<UploadBean>()
    /**
     * Becomes true only when uploads reaches MIN_PHOTOS. show() resets it.
     */
    var selectionReady = false

    override fun getLayoutId() = R.layout.upload_hint

    override fun createConfig() = ParentConfig(
        "选择10-20张照片",
        "在头像准备好后，照片将立即从我们的服务器上删除",
        true
    )

    override fun loadContent() {

    }

    override fun inflate() {
        super.inflate()
    }

    override fun show() {
        super.show()
        selectionReady = false
        uploads.clear()
        // The name is the stored user id plus the epoch time in whole seconds. For example, user
        // id u1 at 12345678 ms gives u1_12345.
        person = Person(
            personType = manageControl.personType,
            personName = SPStaticUtils.getString(
                "user_id"
            ) + "_" + System.currentTimeMillis() / 1000
        )
    }

    /**
     * 确保先选中人物
     */
    fun ensureSelected(): Boolean {
        // Returning false after opening the picker means the caller must check again once
        // uploading has finished.
        if (selectionReady) {
            return true
        }
        openPicker()
        return false
    }

    /**
     * 将新增的人物存储本地
     */
    private fun savePersons() {
        // Reads the cached list, appends this person and writes the whole list back. A missing or
        // empty cache yields a list holding only this person.
        val persons: ArrayList<Person> = arrayListOf()
        val json = CacheDiskStaticUtils.getString("persons", null)
        if (!StringUtils.isEmpty(json)) {
            GsonUtils.fromJson<List<Person>>(
                json,
                GsonUtils.getListType(Person::class.java)
            )!!.let {
                persons.addAll(it)
            }
        }
        persons.add(person)
        CacheDiskStaticUtils.put("persons", GsonUtils.toJson(persons))
    }

    private fun openPicker() {
        val uploadSize = uploads.size
        // Once uploads reach MAX_PHOTOS the picker is not opened at all.
        if (uploadSize >= AppConfig.MAX_PHOTOS) {
            return
        }
        // The selection limits count down from earlier successes. With 3 uploads already, the user
        // must pick at least MIN_PHOTOS-3 and at most MAX_PHOTOS-3 images.
        PictureSelector.create(parent.context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createEngine())
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMinSelectNum(AppConfig.MIN_PHOTOS - uploadSize)
            .setMaxSelectNum(AppConfig.MAX_PHOTOS - uploadSize)
            .isMaxSelectEnabledMask(true)
            .isDisplayCamera(false)
            .isFastSlidingSelect(true)
            .setSelectedData(uploads.map { it.localMedia })
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Earlier uploads are passed as selected data, so the result can contain them
                // again. uploadPicked drops them by id.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    uploadPicked(result.filterNotNull())
                }

                // Cancelling changes nothing, so selectionReady stays false.
                override fun onCancel() {

                }
            })
    }

    /**
     * 上传并显示进度条
     */
    @SuppressLint("SetTextI18n")
    fun uploadPicked(localMedia: List<LocalMedia>) {
        // Keeps only media whose id matches no earlier upload. Uploads with null localMedia never
        // match. For example, 5 results with 3 already uploaded leave 2 to upload.
        val rawLocalMedia = arrayListOf<LocalMedia>()
        for (media in localMedia) {
            var needRemove = false
            for (upload in uploads) {
                val uploadLocalMedia = upload.localMedia
                if (uploadLocalMedia != null) {
                    if (media.id == uploadLocalMedia.id) {
                        needRemove = true
                    }
                }
            }
            if (!needRemove) {
                rawLocalMedia.add(media)
            }
        }


        // The dialog cannot be dismissed during the uploads. Its maximum is the number of new
        // images, starting at 0/N.
        val progress =
            MaterialDialog(parent.context)
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .customView(R.layout.dialog_progress)
        progress.show()
        val tvTip = progress.findViewById<TextView>(R.id.tv_progress)
        val progressView = progress.findViewById<CircularProgressBar>(R.id.progress)
        progressView.progressMax = rawLocalMedia.size.toFloat()
        progressView.progress = 0f
        tvTip.text = Integer.toString(
            Math.round(
                progressView
                    .progress
            )
        ) + "/" + rawLocalMedia.size

        launch {
            val errors = arrayListOf<UploadBean?>()
            val results: List<UploadBean?>
            // With the flag set, each photo uploads in its own async and awaitAll keeps results in
            // input order. Otherwise the uploads run one after another.
            val multithreading = SPStaticUtils.getBoolean("multithreading", false)
            if (multithreading) {
                results = rawLocalMedia
                    .map {
                        async {
                            upload(progressView, tvTip, rawLocalMedia, it)
                        }
                    }.awaitAll()
            } else {
                results = rawLocalMedia
                    .map {
                        upload(progressView, tvTip, rawLocalMedia, it)
                    }
            }
            for (result in results) {
                // A result counts only if it is non-null, has data and has code 0. Each failure
                // shows a toast with its msg instead.
                if (result == null || result.data == null || result.code != 0) {
                    ToastUtils.showShort(result?.msg)
                    if (result != null) {
                        errors.add(result)
                    }
                    continue
                }
                // Every success overwrites person.id, so the last successful result's person_id
                // wins.
                person.id = result.data.person_id
                uploads.add(result)
            }
            progress.dismiss()
            // Below MIN_PHOTOS, earlier successes are kept and the user is asked to pick more,
            // which reopens the picker.
            if (uploads.size < AppConfig.MIN_PHOTOS) {
                withContext(Dispatchers.Main) {
                    MaterialDialog(parent.context)
                        .cancelable(false)
                        .cancelOnTouchOutside(false)
                        .title(text = "照片数量不够")
                        .message(
                            text = "照片不符合要求，成功累积上传" + uploads.size + "仍需" +
                                    (AppConfig.MIN_PHOTOS - uploads.size) +
                                    "张\n提示：请上传只包含一张人脸的照片，不符合要求会上传失败"
                        )
                        .positiveButton(text = "选择更多照片") { openPicker() }
                        .show()
                }
            } else {
                // The control receives a single-element array holding the final person id.
                manageControl.personIds = intArrayOf(person.id)
                selectionReady = true
                SPStaticUtils.put("is_first_person", false, true)
                withContext(Dispatchers.Main) {
                    manageControl.onStart()
                }
                // Runs after onStart has returned, so the cached list is updated last.
                savePersons()
            }
        }
    }

    /**
     * 上传单张照片并刷新进度，失败时返回 null
     */
    private suspend fun upload(
        bar: CircularProgressBar,
        tv: TextView,
        rawLocalMedia: List<LocalMedia>,
        localMedia: LocalMedia
    ): UploadBean? {
        // An exception here gives null. The bar advances only on success, so it can end below its
        // maximum.
        try {
            val uploadBean = Api.upload(
                localMedia,
                person.personType.str,
                person.personName
            )
            withContext(Dispatchers.Main) {
                // The bar is incremented rather than set, so parallel uploads each add one.
                // Running on Main keeps the increments from overlapping.
                bar.progress = bar.progress + 1f
                tv.text = Integer.toString(Math.round(bar.progress)) + "/" + rawLocalMedia.size
            }
            return uploadBean
        } catch (e: Exception) {
            ToastUtils.showShort(e.message)
            return null
        }
    }
}
