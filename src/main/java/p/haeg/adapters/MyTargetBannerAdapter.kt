/*
 * Intercepts the callbacks of a MyTargetView by saving the publisher's listener and putting its
 * own listener in its place. Each callback from the internal listener notifies the ad network
 * handler where relevant and then forwards to the saved publisher listener. On load it points
 * viewReference at the loaded view and builds the mediator extra data. Then, inside a coroutine on
 * scope, it creates a MyTargetBannerAdNetwork, reports the load to it, and calls the publisher's
 * onLoad on the main thread.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.my.target.ads.MyTargetView
import com.my.target.ads.MyTargetView.MyTargetViewListener
import com.my.target.common.models.IAdLoadingError
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyTargetBannerAdapter(mediationParams: MediationParams) : MediationAdapter<MyTargetView>(mediationParams) {

    private var publisherListener: MyTargetViewListener? = null
    /**
     * Property initializers run in declaration order before the init block, so this listener
     * already exists when setupAdView runs.
     */
    private var internalListener: MyTargetViewListener? = createInternalListener()

    init {
        setupAdView()
    }

    override fun saveOriginalListener() {
        // When the view has been garbage-collected, the publisher listener stays null and
        // callbacks are not forwarded.
        publisherListener = viewReference.get()?.listener
    }

    override fun attachInternalListener() {
        viewReference.get()?.listener = internalListener
    }

    private fun createInternalListener(): MyTargetViewListener {
        return object : MyTargetViewListener {
            override fun onLoad(ad: MyTargetView) {
                try {
                    cleanUp()
                    // The reference is rebound to the view that actually loaded, so the onShow
                    // that follows reports that view.
                    viewReference = WeakReference(ad)
                    createAdParams(ad, "", null).apply {
                        this.adNetworkSdk = AdSdk.MYTARGET
                        // When scope is null the whole block is skipped, including the publisher's
                        // onLoad; launch returns at once, so the catch below does not see
                        // exceptions thrown inside the coroutine.
                        scope?.launch {
                            val adNetworkParams = createAdNetworkParams(ad, this@apply, mediationEvent).apply { adapterName = "MyTargetMediationAdapter" }
                            adNetworkHandler = MyTargetBannerAdNetwork(adNetworkParams)
                            adNetworkHandler?.onAdLoaded(ad)
                            // The publisher callback is moved to the main thread because the
                            // dispatcher of scope is not fixed here.
                            withContext(Dispatchers.Main) {
                                publisherListener?.onLoad(ad)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Only a failure before the coroutine starts lands here, and the publisher
                    // still gets onLoad.
                    Logger.logException(e)
                    publisherListener?.onLoad(ad)
                }
            }

            override fun onNoAd(error: IAdLoadingError, ad: MyTargetView) {
                // No-fill errors go straight to the publisher without involving the handler.
                publisherListener?.onNoAd(error, ad)
            }

            override fun onShow(ad: MyTargetView) {
                // The handler hears of the display first, then the publisher.
                adNetworkHandler?.onAdDisplayed(viewReference.get())
                publisherListener?.onShow(ad)
            }

            override fun onClick(ad: MyTargetView) {
                adNetworkHandler?.onAdClicked()
                publisherListener?.onClick(ad)
            }
        }
    }

    override fun getInternalListener(): Any? {
        return internalListener
    }

    override fun createAdParams(ad: MyTargetView, unitId: String, excludedData: Any?): MediatorExtraData {
        // The view's simple class name is stored in viewClassName and also sent as part of the
        // extra data.
        val className = ad.javaClass.simpleName
        viewClassName = className
        return MediatorExtraData(AdSdk.MYTARGET, ad, AdFormat.BANNER, className)
    }
}
