package com.appharbr.sdk.engine

/** Why an ad was blocked or reported: the block rules name these. */
enum class AdBlockReason { ADULT_CONTENT, GAMBLING }
