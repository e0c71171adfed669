/*
 * Wires one ad's event bus to two watchers when it is built: the player muter and the fullscreen
 * time cap. The cap is joined by a rule that dispatches ON_AD_CLOSED once the ad's activity is
 * destroyed. A load passes the ad through wrapAdObject, then to biddingHolder, then sends
 * ON_PARAMS_READY with the params; a display is dispatched before trackPlayer runs. Subclasses
 * supply biddingHolder and override the open hooks, which all do nothing by default.
 * releaseResources unregisters what init registered and releases every collaborator.
 */
package p.haeg.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus
import org.json.JSONObject

/**
 * Base of the handlers that follow an ad from load to display. A subclass loads its config and
 * calls [initialize], which builds its wrapper of the ad ([createAdInstance] sets [biddingHolder]).
 * The base attaches the player muter of its [AdNetworkDetails], tells the wrapper of the load,
 * dispatches the display and then [trackPlayer]s; the web views the subclass finds go to
 * [webViewHandler], its searches to [getWebViewSearcher].
 */
abstract class AdapterBaseClass @JvmOverloads constructor(
    private val adNetworkParams: AdNetworkParams,
    @JvmField val adConfigWrapper: AdConfigWrapper,
    @JvmField val suppressSdkUpdateLog: Boolean = false,
) : AdNetworkHandler {

    /** The handler's wrapper of the ad, built by [createAdInstance]. */
    @JvmField
    var biddingHolder: AdInfoProvider? = null

    @JvmField
    val webViewHandler = WebViewHandler()

    private val webViewSearcher = WebViewSearcher()

    /**
     * Attaches the details' player muter to the player that the ad's events hand over. Its scope
     * dispatches even on the main thread: the wrapper starts its collector before it hands the
     * player's result over, and a collector started at once would pair the result with no params.
     */
    private val playerMuterEvents = with(adConfigWrapper.adNetworkDetails) {
        PlayerMuterEventsWrapper(coroutineScope + Dispatchers.Main, eventHandler, playerMuter).apply { fillEventsData() }
    }

    /** The time cap of a fullscreen ad of the details' sdk, format and activity, as the configuration sets it. */
    internal val fullscreenAdWatcher = with(adConfigWrapper.adNetworkDetails) {
        // Force close is on only when the flags are loaded and enable it. With no
        // activityClassName, the activity list is empty.
        FullscreenAdWatcher(eventHandler, adSdk, adFormat, FeatureFlags.getConfig()?.isForceCloseEnabled() == true, listOfNotNull(activityClassName))
            .apply { fillEventsData() }
    }

    /** The ad is closed (ON_AD_CLOSED) once the activity it was displayed in is destroyed. */
    private val adClosedEvents = listOf(EventRegistration(AdEventType.ON_AD_ACTIVITY_DISPLAYED) { activity: Activity? ->
        activity?.let { ActivityProvider.onDestroyed(it) { getEventDispatcher().dispatch(AdEventType.ON_AD_CLOSED, it) } }
    })

    /**
     * Kotlin runs initializers and init blocks in the order they are written, so this block must
     * stay below the three properties it reads, or it would see them still null.
     */
    init {
        // Nothing is registered when the muter gives no events wrapper.
        playerMuterEvents.asEventsWrapper()?.eventsData?.let(adNetworkParams.eventHandler::register)
        // The closing rule comes with the watcher's events: when the watcher gives none, no close
        // is dispatched when the activity is destroyed.
        fullscreenAdWatcher.asEventsWrapper()?.eventsData?.let { adNetworkParams.eventHandler.register(it + adClosedEvents) }
    }

    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    /** The ad's event bus. */
    fun getEventDispatcher(): AdEventHandler = adNetworkParams.eventHandler

    fun getWebViewSearcher(): WebViewSearcher = webViewSearcher

    /** The details the handler was built with, and the listener [initialize] was given. */
    fun getAdNetworkDetails(): AdNetworkDetails = adConfigWrapper.adNetworkDetails

    /** Builds the wrapper of [adObject]; [listener] (kept in the details) and [options] are the subclass's own. */
    @JvmOverloads
    @Suppress("UNUSED_PARAMETER")
    fun initialize(adObject: Any?, mediatorExtraData: MediatorExtraData?, listener: Any? = null, options: Any? = null) {
        // The listener is stored before createAdInstance, so the subclass can read it while it
        // builds its wrapper.
        getAdNetworkDetails().listener = listener
        createAdInstance(adObject, mediatorExtraData)
    }

    /** Sets [biddingHolder] to the subclass's wrapper of the ad. */
    open fun createAdInstance(adObject: Any?, mediatorExtraData: MediatorExtraData?) = Unit

    /** Reads the subclass's configuration again. */
    open fun reset() = Unit

    /** Follows the ad's player once the ad is shown. */
    open fun trackPlayer() = Unit

    /** The ad's JSON, as the subclass reads it; null when it reads none. */
    open fun extractJsonData(adObject: Any?): JSONObject? = null

    /** The network's data of the ad, as the subclass reads it; null when it reads none. */
    open fun getAdData(adObject: Any?): Any? = null

    /**
     * Called with the loaded ad and its content before the wrapper hears of the load: the subclass
     * may start its searches in it, and gives the ad that the wrapper is told of.
     */
    open fun wrapAdObject(adObject: Any?, adContent: String?): Any? = adObject

    override fun onAdLoaded(adObject: Any?) {
        // adContent comes from the mediator's data and may be null.
        val ad = wrapAdObject(adObject, adNetworkParams.mediatorExtraData.adContent)
        // Before initialize has built a wrapper, the load reaches no wrapper, but ON_PARAMS_READY
        // still goes out.
        biddingHolder?.onAdLoaded(ad)
        // The ad's particulars, which the player muter's abnormal-ad report joins to its player.
        getEventDispatcher().dispatch(AdEventType.ON_PARAMS_READY, Params(adNetworkParams))
    }

    override fun onAdDisplayed(adObject: Any?) {
        // The display is dispatched before tracking starts.
        super.onAdDisplayed(adObject)
        trackPlayer()
    }

    /** Dispatches each view of one of the [trackedViews] classes that the web view gains as the ad's player. */
    fun watchWebView(webView: WeakReference<WebView>, trackedViews: Set<String>) {
        // Android keeps one hierarchy listener per view group, so this replaces any listener set
        // before; a web view that was already collected is left alone.
        webView.get()?.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                // Only direct children are seen, and they are matched by exact class name, so a
                // subclass of a tracked class is not dispatched.
                if (child?.javaClass?.name in trackedViews) getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, child)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) = Unit
        })
    }

    /** Whether the app has one of [activityNames]. */
    fun areActivitiesAvailable(activityNames: List<String>): Boolean = activityNames.any(ClassAvailability::isClassAvailable)

    /**
     * Each list registered in init is unregistered before its owner is released, and the closing
     * rule is removed only together with the watcher's events, just as it was added.
     */
    override fun releaseResources() {
        adNetworkParams.eventHandler.unregister(playerMuterEvents.eventsData)
        playerMuterEvents.releaseResources()
        fullscreenAdWatcher.eventsData?.let { adNetworkParams.eventHandler.unregister(it + adClosedEvents) }
        fullscreenAdWatcher.releaseResources()
        // This is null when no wrapper was built, and then nothing is released for it.
        biddingHolder?.releaseResources()
        webViewSearcher.release()
        webViewHandler.release()
    }
}
