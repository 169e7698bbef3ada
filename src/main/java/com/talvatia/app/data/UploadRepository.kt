package com.talvatia.app.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.ApiService
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads image files through [ApiService.uploadFile] and hands back where the server keeps them.
 */
class UploadRepository {
    private val api = ApiClient.service

    /**
     * Uploads [file] as the multipart part "file". With [compress] the image is first re-encoded
     * as a JPEG no larger than [MAX_EDGE_PX] on its long edge (profile photos); when it cannot be
     * decoded, the original file is sent. Returns the URL or path of the stored file, or null when
     * the server refuses it. Transport failures throw, as every call here does.
     */
    suspend fun uploadImage(file: File, compress: Boolean = false): String? {
        val toSend = if (compress) compressed(file) ?: file else file
        val type = if (toSend !== file) "image/jpeg" else "image/*"
        val part = MultipartBody.Part.createFormData("file", toSend.name, toSend.asRequestBody(type.toMediaTypeOrNull()))
        val response = api.uploadFile(part)
        return if (response.isSuccessful) response.body()?.data?.url else null
    }

    private fun compressed(file: File): File? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // Power-of-two subsampling keeps decoding cheap; the exact scale follows below.
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_EDGE_PX) sample *= 2
        val decoded = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return null
        val scale = MAX_EDGE_PX.toFloat() / maxOf(decoded.width, decoded.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true)
        } else decoded
        // The JPEG written below has no orientation tag, so a camera's rotation is applied to the pixels.
        val rotation = ExifInterface(file.path).rotationDegrees
        val bitmap = if (rotation != 0) {
            Bitmap.createBitmap(scaled, 0, 0, scaled.width, scaled.height, Matrix().apply { postRotate(rotation.toFloat()) }, true)
        } else scaled
        val out = File(file.parentFile, "upload_${System.currentTimeMillis()}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        return out
    }

    private companion object {
        const val MAX_EDGE_PX = 1600
        const val JPEG_QUALITY = 85
    }
}
