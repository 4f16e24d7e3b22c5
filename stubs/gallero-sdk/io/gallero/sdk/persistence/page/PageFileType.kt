// Stand-in for the Gallero SDK's page file types: the images a stored page keeps.
package io.gallero.sdk.persistence.page

enum class PageFileType {
    ORIGINAL,
    DOCUMENT,
}
