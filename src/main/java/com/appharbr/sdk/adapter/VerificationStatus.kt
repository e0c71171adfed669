package com.appharbr.sdk.adapter

/** What a direct mediation is told after verifyAd: DO_NOT_WAIT lets it show the ad at once. */
enum class VerificationStatus { DO_NOT_WAIT }
