/*
 * Defines how a player muter reports back: a single callback carrying a MuteResult, whose
 * errorType gives the player's state before muting and whose duration is in milliseconds.
 */
package p.haeg.adapters

/** Told by a player muter what it found: see [MuteResult]. */
interface MuteCallback {
    fun onMuteResult(playerInfo: MuteResult)
}

/** How a player was before it was muted: playing with sound, silent already, or not known. */
enum class MuteErrorType { UnMuted, Muted, Unknown }

/**
 * A player muter's finding: the player's state before muting ([errorType]), whether a player was
 * found and muted, the video's duration in ms, and its URL when the muter knows it.
 */
data class MuteResult(
    val errorType: MuteErrorType,
    val playerMuted: Boolean,
    val duration: Long,
    val videoUrl: String? = null,
)
