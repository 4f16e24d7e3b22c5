/*
 * Hosts a polygon-editing image view with a magnifier so that a document area can be selected,
 * detected, rotated and cropped. An image enters through a file URI or a serialized image
 * reference. It becomes the single source bitmap, and automatic polygon detection is then queued
 * for it. Detection and extraction both run on one background thread, in the order they were
 * requested. Their results reach the UI thread or JavaScript events from that thread. Failures are
 * never thrown to the caller; every one is reported as an error event.
 */
package io.gallero.sdk.reactnative.components.cropping_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import io.gallero.sdk.core.ImageRef
import io.gallero.sdk.core.ImageRotation
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.reactnative.extensions.layoutView
import io.gallero.sdk.reactnative.extensions.sendEvent
import io.gallero.sdk.reactnative.extensions.toPx
import io.gallero.sdk.reactnative.models.CroppingViewCroppedAreaResult
import io.gallero.sdk.ui.EditPolygonImageView
import io.gallero.sdk.ui.MagnifierView
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.document.operations.doc_detection.SBDDocumentDetection
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

class GalleroCroppingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * This field is public because the view manager applies colors and edge width to it directly.
     */
    val editPolygonImageView = EditPolygonImageView(context, attrs)
    private val magnifierView = MagnifierView(context, attrs)

    /**
     * Holds the source image for detection and cropping; it stays null until an image loads, and
     * queued work then does nothing.
     */
    private var bitmap: Bitmap? = null

    /**
     * Having a single thread means a detection queued before an extraction finishes first.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        setBackgroundColor(Color.BLACK)

        initCroppingView()

        addView(editPolygonImageView)
        addView(magnifierView)
    }

    private fun initCroppingView() {
        configureDefaults()

        // A blank 100x100 placeholder with a full-frame polygon lets the editor draw before any
        // real image arrives.
        editPolygonImageView.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        editPolygonImageView.polygon = PolygonHelper.getFullPolygon()

        attachMagnifier()
    }

    private fun configureDefaults() {
        editPolygonImageView.setBackgroundColor(Color.BLACK)
        editPolygonImageView.setEdgeColor(Color.WHITE)
        editPolygonImageView.setEdgeWidth(2.toPx(resources))
        editPolygonImageView.setEdgeColorOnLine(Color.WHITE)
        editPolygonImageView.setAnchorPointsColor(Color.WHITE)
    }

    private fun attachMagnifier() {
        editPolygonImageView.setMagnifier(magnifierView)
        magnifierView.setupMagnifier(editPolygonImageView)
    }

    /**
     * The magnifier is attached again after the bitmap is swapped, and detection is queued last,
     * so it reads the new bitmap.
     */
    private fun setEditingBitmap(newBitmap: Bitmap) {
        bitmap = newBitmap
        editPolygonImageView.setImageBitmap(newBitmap)
        attachMagnifier()
        detectPolygon()
    }

    /**
     * An unparsable URI or an undecodable file ends in the null branch, and that branch is
     * reported as an error event.
     */
    fun setEditingImage(fileUri: String) {
        try {
            val bitmap = fileUri
                .toValidUriOrNull()
                ?.toBitmapWithDecoding(context.contentResolver)

            when (bitmap) {
                null -> throw Exception("File $fileUri could not be read")
                else -> setEditingBitmap(bitmap)
            }
        } catch (e: Exception) {
            sendEvent(
                this,
                CroppingViewErrorEvent(
                    e.message ?: "An error has occurred while accessing file $fileUri"
                )
            )
        }
    }

    fun setEditingImageRef(uuid: String) {
        try {
            val imageRef = ImageRef.fromSerializedReference(UUID.fromString(uuid))

            // Closes the image reference once its bitmap has been taken out.
            val bitmap = imageRef.use {
                it.toBitmap()
            }

            when (bitmap) {
                null -> throw Exception("Could not retrieve bitmap from imageRef with $uuid")
                else -> setEditingBitmap(bitmap)
            }
        } catch (e: Exception) {
            sendEvent(
                this,
                CroppingViewErrorEvent(
                    e.message ?: "An error has occurred while creating imageRef with UUID $uuid"
                )
            )
        }
    }

    /**
     * Crops whatever polygon and rotation the editor holds when the task runs, not when it was
     * requested.
     */
    fun extractCroppedArea() {
        executor.execute {
            bitmap?.let { currentBitmap ->
                // Maps the view's rotation in degrees to the rotation applied to the cropped image
                val imageRotation = when (editPolygonImageView.rotation.toInt()) {
                    270, -90 -> ImageRotation.COUNTERCLOCKWISE_90
                    180, -180 -> ImageRotation.CLOCKWISE_180
                    90, -270 -> ImageRotation.CLOCKWISE_90
                    else -> ImageRotation.NONE
                }
                // The crop is applied before the rotation, so the polygon refers to the unrotated
                // source bitmap.
                val croppedBitmap = ImageProcessor(currentBitmap)
                    .crop(editPolygonImageView.polygon)
                    .rotate(imageRotation)
                    .processedBitmap()

                when (croppedBitmap) {
                    null -> {
                        sendEvent(
                            this,
                            CroppingViewErrorEvent("An error has occurred while extracting cropped area")
                        )
                    }

                    else -> {
                        sendEvent(
                            this,
                            CroppingViewExtractCroppedAreaEvent(
                                CroppingViewCroppedAreaResult(
                                    polygon = editPolygonImageView.polygon,
                                    rotation = imageRotation,
                                    sourceImage = ImageRef.fromBitmap(croppedBitmap)
                                )
                            )
                        )
                        // The cropped bitmap is freed only after sendEvent has returned.
                        croppedBitmap.recycle()
                    }
                }
            }
        }
    }

    fun detectPolygon() {
        executor.execute {
            // Does nothing when no image has loaded yet.
            bitmap?.let { currentBitmap ->
                try {
                    val detectionResult =
                        SBDDocumentDetection.detectDocumentOnBitmap(bitmap = currentBitmap)

                    // These updates run on the UI thread, and the executor waits for them, so an
                    // extraction queued next reads the detected polygon.
                    val update = FutureTask {
                        editPolygonImageView.setLines(
                            detectionResult.horizontalLinesNormalized,
                            detectionResult.verticalLinesNormalized
                        )
                        editPolygonImageView.polygon = detectionResult.pointsNormalized
                        editPolygonImageView.requestLayout()
                    }
                    Handler(Looper.getMainLooper()).post(update)
                    update.get()
                } catch (e: Exception) {
                    // A failure here leaves the previous polygon and lines in place.
                    sendEvent(
                        this,
                        CroppingViewErrorEvent(
                            "An error has occurred while detecting document polygon: ${e.message}"
                        )
                    )
                }
            }
        }
    }

    /**
     * This change runs at once on the calling thread and is not queued behind pending detection.
     */
    fun resetPolygon() {
        editPolygonImageView.polygon = PolygonHelper.getFullPolygon()
    }

    /**
     * Changes the editor's rotation, which extractCroppedArea later reads to choose the image
     * rotation.
     */
    fun rotate(clockwise: Boolean) {
        if (clockwise) {
            editPolygonImageView.rotateClockwise()
        } else {
            editPolygonImageView.rotateCounterClockwise()
        }
    }

    /**
     * Interrupts the running task and drops queued ones; any later detect or extract call is
     * rejected by the executor.
     */
    fun removeAttachedListeners() {
        executor.shutdownNow()
    }

    override fun requestLayout() {
        super.requestLayout()

        // The layout is also queued to run later on this view's message queue, after the current
        // request.
        post(this::layoutView)
    }
}
