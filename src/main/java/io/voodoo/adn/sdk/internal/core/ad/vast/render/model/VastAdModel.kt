/*
 * Holds a parsed VAST ad ready to render: the video file with its trackers, an optional end card,
 * and what the player reports while it plays.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.model

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource
import java.io.File

/**
 * An inline VAST ad: its video and its optional end card, with the URLs it is tracked by.
 */
internal class VastAdModel(
    val linear: VastLinearModel,
    val companion: VastCompanionModel?,
    val impressionUrls: List<String>,
    val errorUrls: List<String>,
)

/**
 * The video, already downloaded; trackingEvents maps each VAST event name to its URLs.
 */
internal class VastLinearModel(
    val localMediaResource: File,
    val clickThroughUrl: String?,
    val clickTrackers: List<String>,
    val trackingEvents: Map<String, List<String>>,
)

/**
 * The end card: its resource, where a click on it leads, and the URLs for its clicks and its first
 * view.
 */
internal class VastCompanionModel(
    val resource: VastResource,
    val clickThroughUrl: String?,
    val clickTrackers: List<String>,
    val creativeViewTrackers: List<String>,
)

internal sealed class PlaybackProgress {
    /**
     * Both values are in ms, as read from the player.
     */
    data class Position(val totalDurationMillis: Long, val currentPositionMillis: Long) : PlaybackProgress()

    /** The video has played to its end. */
    data object Completed : PlaybackProgress()
}
