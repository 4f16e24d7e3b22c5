// Stand-in for ML Kit's recognized Text: the text read from one image.
package com.google.mlkit.vision.text

/**
 * Holds the whole string only; ML Kit's Text also gives its text blocks.
 */
class Text(val text: String)
