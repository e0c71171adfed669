/*
 * Shared model types: the two-way Result, the render states derived from it, and tags for asset
 * and ad kinds.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

/**
 * The outcome of a step that can fail: a value on success, an error (often a String) on failure.
 */
internal sealed class Result<out S, out E> {
    data class Success<out S>(val value: S) : Result<S, Nothing>()
    data class Failure<out E>(val value: E) : Result<Nothing, E>()
}

/**
 * Any Failure gives FAIL, so this never yields NONE or PROGRESS.
 */
internal fun Result<*, *>.toRenderState(): RenderState =
    if (this is Result.Success) RenderState.SUCCESS else RenderState.FAIL

internal enum class RenderState { NONE, PROGRESS, SUCCESS, FAIL }

/**
 * The part of an ad that an event or a click belongs to.
 */
internal enum class AssetType { VAST_MAIN, VAST_COMPANION, COMPOSITE_AD_MRAID, COMPOSITE_AD_STATIC }

internal enum class AdType { VAST, COMPOSITE }

/**
 * Implemented by parts that hold resources to release.
 */
internal interface Destroyable {
    fun destroy()
}
