/*
 * Builds the network handler or native-ad details that fit a mediation SDK and an ad format.
 * createAdapter branches on the format, then each private builder branches on the mediator SDK.
 * For AdMob and MAX, an adapter is built only when isAdapterSupported finds a configured adapter
 * name inside the given adapter name. For GAM, an AdInfo is built from the GAM config and resolver
 * handlers are asked to produce the concrete handler. Native ads take their own path through
 * createNativeAdapter, which needs in-app bidding data and returns NativeAdNetworkDetails instead
 * of a handler. An SDK or format with no branch yields null, so callers must treat null as no
 * adapter.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

/**
 * Has no fields, so each call builds new objects and reads config from AdConfigManager at call
 * time.
 */
object AdAdapterFactory {

    /**
     * Dispatches on the format only, and the SDK comes from
     * adNetworkParams.mediatorExtraData.mediatorSdk. NATIVE and every other unlisted format fall
     * to else and return null; native ads are built by createNativeAdapter instead.
     */
    fun createAdapter(
        adFormat: AdFormat,
        adNetworkParams: AdNetworkParams,
    ): AdNetworkHandler? {
        return when (adFormat) {
            AdFormat.BANNER -> createBannerAdapter(
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams
            )

            AdFormat.INTERSTITIAL -> createInterstitialAdapter(
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams
            )

            AdFormat.REWARDED -> createRewardedAdapter(
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams
            )

            else -> return null
        }
    }

    /**
     * The SDK decides the path. For GAM the details come from the adapter picked by the Prebid
     * resolver. For AdMob and MAX they are built directly from a Prebid serializer and a UUID
     * provider whose object type names the mediator. adapterName is consulted only for AdMob and
     * MAX.
     */
    fun createNativeAdapter(
        mediatorExtraData: MediatorExtraData,
        adObject: Any?,
        inAppBidding: InAppBidding?,
        adapterName: String?,
        nativeFormatClass: AdFormatType
    ): NativeAdNetworkDetails? {
        // Every branch below needs the bidding data to build params or a BiddingHolder, so a null
        // here ends the call with null.
        inAppBidding ?: return null
        return when (mediatorExtraData.mediatorSdk) {
            AdSdk.GAM -> {
                val adNetworkParams =
                    createAdNetworkParams(mediatorExtraData, adObject, inAppBidding)
                // resolveAd gets null instead of an AdInfo. The result is used only if it is a
                // GamNativeAdapter; otherwise the branch yields null. Its biddingFactory receives
                // both the requested nativeFormatClass and the adapter's own.
                val adHandler = PrebidAdNetworkHandler(adNetworkParams).resolveAd(null)
                val nativeAdapter = adHandler as? GamNativeAdapter
                nativeAdapter?.biddingFactory?.createNativeAdNetworkDetails(
                    adObject,
                    inAppBidding,
                    mediatorExtraData,
                    nativeFormatClass,
                    nativeAdapter.nativeFormatClass
                )
            }
            // The AdMob and MAX branches differ only in the AdObjectType given to
            // NativeUuidProvider. Both need the adapter name to pass isAdapterSupported for
            // NATIVE.
            AdSdk.ADMOB -> if (isAdapterSupported(
                    adapterName,
                    mediatorExtraData.mediatorSdk,
                    AdFormat.NATIVE
                )
            ) {
                NativeAdNetworkDetails(
                    PrebidNativeAdSerializer(),
                    BiddingHolder(
                        inAppBidding,
                        NativeUuidProvider(
                            createAdNetworkParams(mediatorExtraData, adObject, inAppBidding),
                            AdObjectType.PREBID_ADMOB_NATIVE_STRING_UUID
                        ),
                        mediatorExtraData,
                        nativeFormatClass
                    )
                )
            } else null
            AdSdk.MAX -> if (isAdapterSupported(
                    adapterName,
                    mediatorExtraData.mediatorSdk,
                    AdFormat.NATIVE
                )
            ) {
                NativeAdNetworkDetails(
                    PrebidNativeAdSerializer(),
                    BiddingHolder(
                        inAppBidding,
                        NativeUuidProvider(
                            createAdNetworkParams(mediatorExtraData, adObject, inAppBidding),
                            AdObjectType.PREBID_MAX_NATIVE_STRING_UUID
                        ),
                        mediatorExtraData,
                        nativeFormatClass
                    )
                )
            } else null
            else -> {
                logUnsupportedFormat(AdFormat.NATIVE)
                null
            }
        }

    }

    /**
     * Builds params for the native path, where no AdNetworkParams is passed in. It creates a new
     * VerificationReporter and an AdEventHandler on the dispatcher from ContextHolder, and passes
     * null for two positional arguments.
     */
    private fun createAdNetworkParams(
        mediatorExtraData: MediatorExtraData,
        adObject: Any?,
        inAppBidding: InAppBidding
    ) = AdNetworkParams(
        VerificationReporter(),
        mediatorExtraData,
        adObject,
        AdEventHandler(ContextHolder.getDispatcher()),
        null,
        null,
        inAppBidding
    )

    // True when the adapter name contains one of the adapter names configured for this SDK and format.
    private fun isAdapterSupported(
        adapterName: String?,
        mediatorSdk: AdSdk,
        adFormat: AdFormat
    ): Boolean {
        adapterName ?: return false
        // The config counts only if it is a PlayerConfigProvider. Any other type, a missing config
        // or a null adapter name gives false.
        val playerConfigProvider = AdConfigManager.getInstance().getConfig(
            mediatorSdk,
            adFormat
        ) as? PlayerConfigProvider
        // Matching is by substring: a configured name "Prebid" matches an adapterName of
        // "com.x.PrebidAdapter". An empty supportedAdapterNames list gives false, because any
        // returns false, and == true turns a null chain into false.
        return playerConfigProvider?.getConfigSource()?.supportedAdapterNames?.any {
            adapterName.contains(
                it
            )
        } == true
    }

    /**
     * The AdMob and MAX branches wrap params with withPrebidExtractor before building
     * PrebidBannerAdapter. The rewarded builder passes params unchanged.
     */
    private fun createBannerAdapter(
        sdk: AdSdk,
        params: AdNetworkParams
    ): AdNetworkHandler? {
        return when (sdk) {
            AdSdk.ADMOB -> {
                if (isAdapterSupported(params.adapterName, sdk, AdFormat.BANNER)) {
                    PrebidBannerAdapter(
                        params.withPrebidExtractor(),
                        ReflectionIdParams(AdObjectType.PREBID_ADMOB_BANNER_MRAID_WEBVIEW)
                    )
                } else {
                    null
                }
            }

            AdSdk.MAX -> {
                if (isAdapterSupported(params.adapterName, sdk, AdFormat.BANNER)) {
                    PrebidBannerAdapter(
                        params.withPrebidExtractor(),
                        ReflectionIdParams(AdObjectType.PREBID_MAX_BANNER_MRAID_WEBVIEW)
                    )
                } else {
                    null
                }
            }

            AdSdk.GAM -> {
                val adInfo = createAdInfo(params)
                // GamBidMatcher is tried before PrebidAdNetworkHandler, and firstNotNullOfOrNull
                // stops at the first non-null resolveAd result, so reordering this list changes
                // which handler wins. If both return null, the banner result is null.
                val adNetworkHandler2List = listOf(
                    GamBidMatcher(params),
                    PrebidAdNetworkHandler(params)
                )
                adNetworkHandler2List.firstNotNullOfOrNull { it.resolveAd(adInfo) }?.createAdNetworkHandler(params)
            }
            else -> {
                logUnsupportedFormat(AdFormat.BANNER)
                null
            }
        }
    }


    /**
     * Each AdMob and MAX branch returns only when the adapter is supported. Otherwise control
     * leaves the when and reaches the trailing return null. Both pass three object types, the
     * WebView, dialog and ExoPlayer variants for their own mediator.
     */
    private fun createRewardedAdapter(
        sdk: AdSdk,
        params: AdNetworkParams
    ): AdNetworkHandler? {
        when (sdk) {
            AdSdk.ADMOB -> {
                if (isAdapterSupported(params.adapterName, sdk, AdFormat.REWARDED)) {
                    return PrebidRewardedAdapter(
                        params,
                        ReflectionIdParams(
                            AdObjectType.PREBID_ADMOB_REWARDED_VAST_WEBVIEW,
                            AdObjectType.PREBID_ADMOB_REWARDED_VAST_DIALOG,
                            AdObjectType.PREBID_ADMOB_REWARDED_VAST_EXOPLAYER,
                        )
                    )
                }
            }

            AdSdk.MAX -> {
                if (isAdapterSupported(params.adapterName, sdk, AdFormat.REWARDED)) {
                    return PrebidRewardedAdapter(
                        params,
                        ReflectionIdParams(
                            AdObjectType.PREBID_MAX_REWARDED_VAST_WEBVIEW,
                            AdObjectType.PREBID_MAX_REWARDED_VAST_DIALOG,
                            AdObjectType.PREBID_MAX_REWARDED_VAST_EXOPLAYER,
                        )
                    )
                }
            }
            // Unlike the banner path, only PrebidAdNetworkHandler is consulted for GAM here.
            AdSdk.GAM -> {
                val adInfo = createAdInfo(params)
                return PrebidAdNetworkHandler(params).resolveAd(adInfo)?.createAdNetworkHandler(params)
            }
            else -> {
                logUnsupportedFormat(AdFormat.REWARDED)
                return null
            }
        }
        return null
    }

    /**
     * AdMob and MAX both go through AdmobAdapterCreator with the same params; only the SDK passed
     * to the support check differs. An unsupported adapter falls through to the final return null.
     */
    private fun createInterstitialAdapter(
        sdk: AdSdk,
        params: AdNetworkParams
    ): AdNetworkHandler? {
        when (sdk) {
            AdSdk.ADMOB -> {
                if (isAdapterSupported(params.adapterName, sdk, AdFormat.INTERSTITIAL)) {
                    return AdmobAdapterCreator().createAdNetworkHandler(params)
                }
            }

            AdSdk.MAX -> {
                if (isAdapterSupported(params.adapterName, sdk, AdFormat.INTERSTITIAL)) {
                    return AdmobAdapterCreator().createAdNetworkHandler(params)
                }
            }

            AdSdk.GAM -> {
                val adInfo = createAdInfo(params)
                return PrebidAdNetworkHandler(params).resolveAd(adInfo)
                    ?.createAdNetworkHandler(params)
            }
            else -> {
                logUnsupportedFormat(AdFormat.INTERSTITIAL)
                return null
            }
        }
        return null
    }

    /**
     * The format comes from mediatorExtraData, not from the argument given to createAdapter, and
     * the config is always read for GAM. A config that is not an AdConfig reaches AdInfo as null.
     * The object type is fixed to UNCACHEABLE.
     */
    private fun createAdInfo(params: AdNetworkParams): AdInfo {
        val adFormat = params.mediatorExtraData.adFormat
        val adConfig =
            AdConfigManager.getInstance().getConfig(AdSdk.GAM, adFormat) as? AdConfig
        val sdk = params.mediatorExtraData.mediatorSdk
        val objectType = AdObjectType.UNCACHEABLE
        val adInfo = AdInfo(adConfig, sdk, adFormat, objectType)
        // The ad object is held only through a WeakReference, so AdInfo does not keep it
        // reachable.
        adInfo.setWeakRefOfAdObject(WeakReference(params.adObject))
        return adInfo
    }

    private fun logUnsupportedFormat(format: AdFormat) {
    }
}
