package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat

/** The format an ad is shown in. */
class AdFormatConfig(val adFormat: AdFormat)
