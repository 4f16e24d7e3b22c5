// Stand-in for the Gallero SDK's document flow screens: the review screen's route and the kinds of work in progress.
package io.gallero.sdk.ui_v2.document.screen

/** The review screen's navigation route. */
data object Review

/** Work a screen waits for; while one is set the screen takes no input. */
enum class ProgressType {
    Submitting,
}
