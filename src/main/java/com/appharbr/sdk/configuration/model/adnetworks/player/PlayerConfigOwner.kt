package com.appharbr.sdk.configuration.model.adnetworks.player

/** Whose player configuration applies: the ad network's or Prebid's. */
enum class PlayerConfigOwner { AD, PREBID }
