/*
 * Turns a picked image into a Base64 string with no line breaks, ready for upload. On Android O
 * and later the file bytes are encoded as they are. On older versions the bitmap is loaded, turned
 * upright from its EXIF orientation and then recompressed as JPEG at falling quality until it is
 * under a size limit or the attempts run out.
 */
package com.prinefen.app.extensions

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.IOException

object ImageUploadHelpers {
    /**
     * Rotates a bitmap image so that it is upright according to its EXIF orientation
     */
    @Throws(IOException::class)
    fun rotateImageUprightAndReturnBitmap(selectedImage: Uri, bitmap: Bitmap, context: Context): Bitmap {
        val stream = context.contentResolver.openInputStream(selectedImage)

        var exif: ExifInterface? = null
        // Reading EXIF from a stream needs API 24 or later. Otherwise the URI path is treated as a
        // file path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && stream != null) {
            exif = ExifInterface(stream)
        } else
            if (selectedImage.path != null) {
                exif = ExifInterface(selectedImage.path!!)
            }
        stream?.close()

        // Orientation is null when no EXIF was read. That case, like normal or flipped values,
        // falls to the else branch and keeps the bitmap unchanged.
        val orientation = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        var rotatedBitmap: Bitmap? = null
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 ->
                rotatedBitmap = TransformationUtils.rotateImage(bitmap, 90)
            ExifInterface.ORIENTATION_ROTATE_180 ->
                rotatedBitmap = TransformationUtils.rotateImage(bitmap, 180)
            ExifInterface.ORIENTATION_ROTATE_270 ->
                rotatedBitmap = TransformationUtils.rotateImage(bitmap, 270)
            else -> rotatedBitmap = bitmap
        }
        // Every branch assigns rotatedBitmap, so !! cannot fail here.
        return rotatedBitmap!!
    }

    /**
     * Quality of image is dynamically scaled down to reach an acceptable file size
     */
    fun encodeImage(bm: Bitmap, maxSizeKbs: Int, maxAttempts: Int = 5): String {
        // There are at most maxAttempts compressions, each of the full bitmap at the current
        // quality.
        var i = maxAttempts
        var quality = 100
        var byte: ByteArray

        do {
            val baos = ByteArrayOutputStream()
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            byte = baos.toByteArray()
            // With the default 5 attempts the step is 100/6 = 16 in integer division, so the tries
            // use quality 100, 84, 68, 52 and 36.
            quality -= 100 / (maxAttempts + 1)
            i--
        } while (byte.size >= maxSizeKbs * 1000 && i > 0)

        Timber.d("Compression finished: - size (${byte.size / 1000}), quality - ($quality)")

        return Base64.encodeToString(byte, Base64.NO_WRAP)
    }

    fun convertUriToBase64EncodedString(uri: Uri, contentResolver: ContentResolver, context: Context) : String {
        val imageEncoded: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The stored file bytes are encoded as they are, with no decoding, rotation or size
            // limit.
            Base64.encodeToString(contentResolver.openInputStream(uri)?.use { it.readBytes() }, Base64.NO_WRAP)
        } else {
            val mBitmap: Bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            // 30000 is read as thousands of bytes, so quality is lowered only for output of
            // 30,000,000 bytes or more.
            encodeImage(
                rotateImageUprightAndReturnBitmap(uri, mBitmap, context),
                30000
            )
        }

        return imageEncoded
    }
}
