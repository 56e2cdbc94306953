/*
 * Checks Api.compressImage on temp files: a .gif's bytes come back unchanged, while black PNGs
 * written by ImageIO are compressed, decoded with BitmapFactory and judged by their size. With
 * maxSize 100, 400 x 300 scales by 100 / 400 to 100 x 75.
 */
package com.dorneno.picmagic

import android.graphics.BitmapFactory
import api.Api
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class ApiTest : AppTest() {

    private fun image(width: Int, height: Int): String {
        val file = File.createTempFile("image", ".png")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        return file.path
    }

    private fun compressedSize(path: String, maxSize: Int): Pair<Int, Int> {
        // The !! makes a null result fail the test here.
        val bytes = Api.compressImage(path, maxSize)!!
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size).let { it.width to it.height }
    }

    @Test
    fun compressKeepsGifsAndSmallImagesAndScalesLargeAndTallOnes() {
        val gif = File.createTempFile("image", ".gif").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        assertArrayEquals(byteArrayOf(1, 2, 3), Api.compressImage(gif.path))
        // 80 x 60 is under maxSize on both sides, so it stays as it is.
        assertEquals(80 to 60, compressedSize(image(80, 60), 100))
        // The longer side becomes maxSize.
        assertEquals(100 to 75, compressedSize(image(400, 300), 100))
        // Taller than 7:3, the image keeps 0.75 of its size, even above maxSize.
        assertEquals(75 to 225, compressedSize(image(100, 300), 50))
    }
}
