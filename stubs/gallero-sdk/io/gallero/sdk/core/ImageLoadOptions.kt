// Stand-in for the Gallero SDK's options of loading an image ref from a file or a buffer: the whole image is always loaded as it is, so no option is read.
package io.gallero.sdk.core

import org.json.JSONObject

class PathImageLoadOptions(json: JSONObject)

class BufferImageLoadOptions(json: JSONObject)
