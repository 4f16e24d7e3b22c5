// Stand-in for the Gallero SDK's TIFF generator: a frame for each image, written by the JDK's javax.imageio TIFF plug-in with the parameters' compression, resolution and user fields as tags.
package io.gallero.sdk.tiff

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.toBufferedImage
import io.gallero.sdk.tiff.model.TiffGeneratorParameters
import io.gallero.sdk.tiff.model.UserFieldDoubleValue
import io.gallero.sdk.tiff.model.UserFieldIntValue
import io.gallero.sdk.tiff.model.UserFieldStringValue

import java.awt.image.BufferedImage
import java.io.File
import java.io.FileNotFoundException
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageTypeSpecifier
import javax.imageio.ImageWriteParam
import javax.imageio.plugins.tiff.BaselineTIFFTagSet
import javax.imageio.plugins.tiff.TIFFDirectory
import javax.imageio.plugins.tiff.TIFFField
import javax.imageio.plugins.tiff.TIFFTag

class TiffGenerator internal constructor() {

    /** Writes the document images of the document's pages, each through [filter] when one is given, to the file of its getTiffUri(). */
    fun generateFromDocument(document: Document, filter: ParametricFilter?, parameters: TiffGeneratorParameters): Boolean {
        val images = document.pages.map { page ->
            val image = BitmapFactory.decodeFile(page.documentFileUri.path)
                ?: throw FileNotFoundException("No document image for page ${page.uuid}")
            filter?.let { ImageProcessor(image).applyFilter(it).processedBitmap() } ?: image
        }
        return generateFromImages(images.toTypedArray(), File(document.getTiffUri().path!!), parameters)
    }

    /** False when no image is given. */
    fun generateFromImages(images: Array<Bitmap>, file: File, parameters: TiffGeneratorParameters): Boolean {
        if (images.isEmpty()) return false
        val compression = parameters.compression
        // The JDK's writer, whose metadata is a TIFFDirectory's (tess4j brings another).
        val writer = ImageIO.getImageWritersByFormatName("tiff").asSequence().first { it.javaClass.name.startsWith("com.sun.") }
        val param = writer.defaultWriteParam.apply {
            compressionMode = if (compression.imageIoName == null) ImageWriteParam.MODE_DISABLED else ImageWriteParam.MODE_EXPLICIT
            compression.imageIoName?.let { compressionType = it }
        }
        val type = if (compression.name.startsWith("CCITT")) BufferedImage.TYPE_BYTE_BINARY else BufferedImage.TYPE_3BYTE_BGR
        file.parentFile?.mkdirs()
        file.delete()
        ImageIO.createImageOutputStream(file).use { output ->
            writer.output = output
            writer.prepareWriteSequence(null)
            for (bitmap in images) {
                val image = bitmap.toBufferedImage(type)
                val directory = TIFFDirectory.createFromMetadata(
                    writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param)
                )
                tags(parameters).forEach { directory.addTIFFField(it) }
                writer.writeToSequence(IIOImage(image, null, directory.asMetadata), param)
            }
            writer.endWriteSequence()
        }
        writer.dispose()
        return true
    }

    /** The resolution in dots per inch and the user fields. */
    private fun tags(parameters: TiffGeneratorParameters): List<TIFFField> {
        val baseline = BaselineTIFFTagSet.getInstance()
        val resolution = arrayOf(longArrayOf(parameters.dpi.toLong(), 1))
        return listOf(
            TIFFField(baseline.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, resolution),
            TIFFField(baseline.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, resolution),
            TIFFField(baseline.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), BaselineTIFFTagSet.RESOLUTION_UNIT_INCH.toLong()),
        ) + parameters.userFields.map { field ->
            val (type, data) = when (val value = field.value) {
                is UserFieldIntValue -> TIFFTag.TIFF_SLONG to intArrayOf(value.value)
                is UserFieldDoubleValue -> TIFFTag.TIFF_DOUBLE to doubleArrayOf(value.value)
                is UserFieldStringValue -> TIFFTag.TIFF_ASCII to arrayOf(value.value)
                else -> throw IllegalArgumentException("Unknown user field value: ${value._type}")
            }
            TIFFField(TIFFTag("UserField${field.tag}", field.tag, 1 shl type), type, 1, data)
        }
    }
}
