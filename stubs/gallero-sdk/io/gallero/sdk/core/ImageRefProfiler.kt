// Stand-in for the Gallero SDK's image ref profiler: a snapshot of the live image refs.
package io.gallero.sdk.core

import io.gallero.sdk.common.ToJsonConfiguration
import io.gallero.sdk.common.toBase64

import org.json.JSONArray
import org.json.JSONObject

import java.util.UUID

object ImageRefProfiler {

    @JvmStatic
    fun makeSnapshot(): Snapshot = Snapshot(ImageRef.profile())

    class Snapshot internal constructor(val imageRefs: List<Entry>) {
        /** {"imageRefs": [...]}; with serializeImages each ref that holds an image gives it as Base64 PNG. */
        fun toJson(config: ToJsonConfiguration): JSONObject = JSONObject().put("imageRefs", JSONArray(imageRefs.map {
            it.toJson().apply {
                if (config.serializeImages && it.state != "CLEARED") {
                    put("image", ImageRef(it.uniqueId, false).encodeImage(EncodeImageOptions(JSONObject().put("format", "PNG"))).toBase64())
                }
            }
        }))
    }

    /** A live ref: its size, the references held to it, and where its image is (IN_MEMORY, HIBERNATED or CLEARED). */
    class Entry internal constructor(val uniqueId: UUID, val width: Int, val height: Int, val references: Int, val state: String) {
        fun toJson(): JSONObject = JSONObject().put("uniqueId", uniqueId.toString()).put("width", width)
            .put("height", height).put("references", references).put("state", state)
    }
}
