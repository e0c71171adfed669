package com.appharbr.sdk.adapter

/** Why an ad of a direct mediation is not verified when it loads. */
enum class DirectMediationAdNotVerifyReason { AD_VALIDATED_ON_DISPLAY }
