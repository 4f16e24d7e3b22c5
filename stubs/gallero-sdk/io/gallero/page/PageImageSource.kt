// Stand-in for the Gallero SDK's page image source: where a page's picture came from.
package io.gallero.page

enum class PageImageSource {
    UNKNOWN,
    IMPORTED,
}
