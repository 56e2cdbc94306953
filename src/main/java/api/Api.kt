/*
 * Wraps the app's backend calls using Fuel coroutines, with Gson parsing the JSON replies.
 * createUser stores a user_id in shared preferences, and the other calls read it back and send it
 * as a parameter, so it needs to have succeeded first. getByCache checks the disk cache, keyed by
 * the full request URL, before going to the network, and clearCache removes such entries. upload
 * runs compressImage, writes the result to a cache file and sends it as a multipart post.
 */
package api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.blankj.utilcode.util.ToastUtils
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.deserializers.ByteArrayDeserializer
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.github.kittinunf.fuel.coroutines.await
import com.github.kittinunf.fuel.coroutines.awaitResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import com.dorneno.picmagic.bean.PackBean
import com.dorneno.picmagic.bean.PersonType
import com.dorneno.picmagic.bean.RemotePersonParent
import com.dorneno.picmagic.bean.SelectStyle
import com.dorneno.picmagic.bean.StartSdBean
import com.dorneno.picmagic.bean.UploadBean
import com.dorneno.picmagic.bean.UploadBeanData
import com.dorneno.picmagic.bean.UserBean

import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.Reader

object Api {
    /**
     * Returns early once an id is stored. If the reply code is not 0 nothing is saved, so the next
     * call asks the server again.
     */
    suspend fun createUser() {
        val userId = SPStaticUtils.getString("user_id")
        if (!StringUtils.isEmpty(userId)) {
            return
        }
        val request = Fuel.get("/api/create_user")
        // The third element of the returned triple is the parsed body.
        val result = request.awaitResponse(UserBeanDeserializer(Gson()))
        val userBean = result.third
        if (userBean.code == 0) {
            SPStaticUtils.put("user_id", userBean.data.user_id);
        }
    }


    /**
     * Null means getByCache failed and has already shown a toast.
     */
    suspend fun getSelectStyleList(): SelectStyle? {
        val bytes = getByCache("/api/get_example_images")
        return if (bytes != null) {
            GsonUtils.fromJson(String(bytes, Charsets.UTF_8), SelectStyle::class.java)
        } else null
    }

    suspend fun getPersons(): RemotePersonParent {
        // SPStaticUtils returns an empty string when no id is stored, and that empty value is
        // still sent.
        val userId = SPStaticUtils.getString("user_id")
        val request = Fuel.get(
            "/api/get_user",
            listOf("user_id" to userId),
        )
        val result = request.awaitResponse(
            RemotePersonParentDeserializer(Gson())
        )
        return result.third
    }

    fun clearCache(url: String) {
        // Builds the key through Fuel.get(url).url exactly as getByCache does, so both sides
        // resolve a relative path to the same string.
        CacheDiskStaticUtils.remove(Fuel.get(url).url.toString())
    }

    fun clearGeneratedImagesCache(){
        // Must produce the same URL text as getGenImage, or the key will not match its cache
        // entry.
        clearCache("/api/get_generated_images?user_id=${SPStaticUtils.getString("user_id")}")
    }

    suspend fun getGenImage(): PackBean? {
        val bytes = getByCache("/api/get_generated_images?user_id=${SPStaticUtils.getString("user_id")}")
        return if (bytes != null) {
            GsonUtils.fromJson(String(bytes, Charsets.UTF_8), PackBean::class.java)
        } else null
    }

    /**
     * Cached bytes are returned without any network call. Any exception, whether from building the
     * request, the network or reading the body, becomes a toast plus null.
     */
    suspend fun getByCache(url: String): ByteArray? {
        return try {
            val request = Fuel.get(url)
            // 缓存中已有则直接返回
            val cached = CacheDiskStaticUtils.getBytes(request.url.toString())
            if (cached != null) return cached
            request.useHttpCache(true)
                .await(ByteArrayDeserializer())
        } catch (e: Exception) {
            ToastUtils.showShort("网络错误：${e.message}")
            null
        }
    }

    /**
     * Each deserializer reads the response body as a stream and lets Gson map it onto the bean
     * type given by the TypeToken.
     */
    private class UserBeanDeserializer(
        private val jsonParser: Gson
    ) : ResponseDeserializable<UserBean> {
        override fun deserialize(input: Reader): UserBean? {
            return jsonParser.fromJson(input, object : TypeToken<UserBean>() {}.type)
        }
    }

    private class RemotePersonParentDeserializer(
        private val jsonParser: Gson
    ) : ResponseDeserializable<RemotePersonParent> {
        override fun deserialize(input: Reader): RemotePersonParent? {
            return jsonParser.fromJson(input, object : TypeToken<RemotePersonParent>() {}.type)
        }
    }

    private class StartSdBeanDeserializer(
        private val jsonParser: Gson
    ) : ResponseDeserializable<StartSdBean> {
        override fun deserialize(input: Reader): StartSdBean? {
            return jsonParser.fromJson(input, object : TypeToken<StartSdBean>() {}.type)
        }
    }

    /**
     * The person ids travel as one form field holding a JSON array string, for example [3,7].
     */
    suspend fun startSdGen(
        personType: PersonType,
        personIdList: IntArray
    ): StartSdBean {
        val userId = SPStaticUtils.getString("user_id")
        val request = Fuel.post(
            "/api/start_sd_generate",
            listOf(
                "user_id" to userId,
                "category" to personType.str,
                "person_id_list" to GsonUtils.toJson(personIdList)
            ),
        )
        val result = request.awaitResponse(
            StartSdBeanDeserializer(Gson())
        )
        return result.third
    }

    @Synchronized
    @Throws(IOException::class)
    fun compressImage(
        sourcePath: String?,
        maxSize: Int = 2048,
        quality: Int = 75,
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.WEBP
    ): ByteArray? {
        if (sourcePath == null) {
            return null
        }

        if (sourcePath.endsWith(".gif")) {
            return File(sourcePath).readBytes()
        }

        // 解码图片文件
        var bitmap: Bitmap? = BitmapFactory.decodeFile(sourcePath)

        // 如果解码结果为空，则返回 null
        if (bitmap == null) return null

        // 计算缩放比例
        val newHeight: Int
        val width = bitmap.width
        val height = bitmap.height
        // Images with both sides at or under maxSize are compressed at their original size.
        if (width > maxSize || height > maxSize) {
            val scale: Float
            // Tall images use a ratio above 7/3. For 1000×3000, newHeight=2250 and scale=0.75,
            // giving 750×2250. For 4000×3000, scale=2048/4000=0.512, giving 2048×1536, so the
            // longer side becomes maxSize.
            if (height.toFloat() / width > 7f / 3f) {
                // 细长图按原高度的 0.75 倍计算新尺寸
                newHeight = (height * 0.75).toInt()
                // 计算缩放比例
                scale = newHeight.toFloat() / Math.max(width, height)
            } else {
                newHeight = maxSize
                // 计算缩放比例
                scale = newHeight.toFloat() / Math.max(width, height)
            }
            // 创建矩阵并进行缩放
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            // 根据缩放比例进行缩放操作
            val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            // The full-size original is released once the scaled copy exists, and from here on
            // only the scaled copy is used.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            bitmap = scaledBitmap
        }

        // 创建 ByteArrayOutputStream 对象
        val byteArrayOutputStream = ByteArrayOutputStream()

        // 按指定格式压缩图片，失败时返回原文件内容
        val compressSuccess = bitmap.compress(compressFormat, quality, byteArrayOutputStream)
        byteArrayOutputStream.flush()
        // When compress reports failure, the raw source file bytes are returned instead.
        return if (compressSuccess) {
            // 回收 bitmap，释放内存空间
            bitmap.recycle()
            byteArrayOutputStream.toByteArray()
        } else {
            File(sourcePath).readBytes()
        }
    }

    /**
     * Null from compressImage means the file could not be decoded, and then the original file is
     * uploaded unchanged.
     */
    @Throws(IOException::class)
    suspend fun upload(
        entity: LocalMedia,
        type: String,
        personName: String
    ): UploadBean {
        val userId = SPStaticUtils.getString("user_id")
        val file: File
        val compressImage = compressImage(
            entity.realPath,
        )
        if (compressImage != null) {
            // Compressed bytes go to cache/upload/<base name>.webp, which replaces any earlier
            // file with that name.
            val uploadDir = PathUtils.getInternalAppCachePath() + "/upload/"
            if (!File(uploadDir).exists()) {
                File(uploadDir).mkdirs()
            }
            val fileName = FileUtils.getFileNameNoExtension(entity.realPath)
            file = File(uploadDir, "${fileName}.webp")
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            file.writeBytes(compressImage)
            // The temporary file is removed only when the process exits, not after the upload.
            file.deleteOnExit()
        } else {
            file = File(entity.realPath)
        }

        // Sends the form fields together with the image as part "img_file", with 60-second connect
        // and read timeouts for large files.
        val request = Fuel.upload(
            "/api/upload_source",
            parameters = listOf(
                "user_id" to userId,
                "type" to type,
                "person_name" to personName
            ),
        ).add(
            FileDataPart(
                file,
                "img_file",
            )
        ).timeout(60_000)
            .timeoutRead(60_000)
        val result = request.awaitResponse(StringDeserializer(Charsets.UTF_8))
        // The reply is parsed as a generic JsonObject so that a missing or null "data" becomes
        // null. "code" and "msg" must be present, because a missing one throws.
        val json = GsonUtils.fromJson(result.third, JsonObject::class.java)
        val dataElement = json.get("data")
        val uploadBeanData = if (dataElement != null && !dataElement.isJsonNull) {
            GsonUtils.fromJson(dataElement.toString(), UploadBeanData::class.java)
        } else null
        val code = json.get("code").asInt
        val msg = json.get("msg").asString
        val uploadBean = UploadBean(
            code, uploadBeanData, msg
        )
        // Carries the picked media back with the result so the caller can tell which item this
        // reply belongs to.
        uploadBean.localMedia = entity
        return uploadBean
    }
}
