/*
 * Fixed string tags, one per ad view role: click-throughs, skip, close and the companion image and
 * playable.
 */
package io.voodoo.adn.sdk.internal.core.shared.constants

internal object AdViewTags {
    const val LINEAR_CLICK_THROUGH_TAG = "AdLinearClickThrough"
    const val CREATIVE_CLICK_THROUGH_TAG = "AdCreativeClickThrough"
    const val SKIP_BUTTON_TAG = "AdSkip"
    const val CLOSE_BUTTON_TAG = "AdClose"
    const val COMPANION_IMAGE_TAG = "AdCompanionImage"
    const val COMPANION_PLAYABLE_TAG = "AdCompanionPlayable"
}
