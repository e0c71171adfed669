/*
 * Loads and verifies one ad for a mediation integration, with subclasses supplying ad preparation
 * and player metadata. loadAd drives it: loadAdData prepares the ad, notifies networkLoader,
 * parses the ad to JSON and starts an AdVerificationHandler. processAdData then gathers block
 * rules from holder data and that JSON, reports the outcome and merges it into result.
 * releaseResources finally drops most references. networkLoader and dataParser are dereferenced
 * without checks, so they must be set before loadAd runs.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdBlockReason;
import com.appharbr.sdk.engine.AdResult;
import com.appharbr.sdk.engine.AdStateResult;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;
import com.appharbr.sdk.engine.listeners.AHListener;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractAdAdapter<T> implements AdAdapter {

    public T adObject;
    public AdVerificationHandler<T> adHandler;
    public AbstractAdHolder adData;
    public final AdFormat adFormat;
    public final VerificationReporter eventReporter;
    public AHListener listener;
    public AdInfoProvider networkLoader;
    public Validator validator;
    public AdRequestParams params;
    public InAppBidding bidding;
    public AdResult result;
    public JsonExtractor dataParser;
    public MediationEventListener verificationSession;
    public String sessionId;
    public final AdEventHandler sessionTracker;

    public AbstractAdAdapter(MediationParams mediationParams, AdRequestParams params) {
        this.adFormat = mediationParams.getAdFormat();
        // The cast is unchecked, so an ad object of the wrong type only fails where a subclass
        // uses it as T.
        this.adObject = (T) mediationParams.getAdObject();
        this.eventReporter = new VerificationReporter();
        this.listener = mediationParams.getListener();
        this.validator = new Validator();
        this.result = new AdResult(AdStateResult.UNKNOWN);
        this.params = params;
        this.bidding = mediationParams.getBidding();
        this.sessionId = mediationParams.getSessionId();
        this.sessionTracker = new AdEventHandler(ContextHolder.getDispatcher());
    }

    @Override
    public AdResult loadAd() {
        // result is reset to UNKNOWN on every load, while the returned value is a separate object
        // that processAdData fills; result only sees that outcome through merge.
        this.result = new AdResult(AdStateResult.UNKNOWN);
        var resultToReturn = new AdResult(AdStateResult.UNKNOWN);
        try {
            var json = loadAdData();
            resultToReturn = processAdData(json);
        } catch (Exception e) {
            // on failure the result stays UNKNOWN
            Logger.logException(e);
        }
        // Runs after success or after a caught exception; it nulls adObject, params, dataParser
        // and listener, so a later loadAd needs those set again.
        releaseResources();
        return resultToReturn;
    }

    public JSONObject loadAdData() {
        // The subclass prepares the ad before the loader sees it, and parsing comes after
        // onAdLoaded and uses the loader's metadata extractor.
        prepareAd(adObject);

        networkLoader.onAdLoaded(adObject);
        var json = dataParser.parseAd(adObject, this.networkLoader.getMetaDataExtractor());

        // A new handler is built on each load from the parsed JSON; the boolean tells it whether a
        // verification session exists.
        adHandler = new AdVerificationHandler<>(
                buildAdMetadata(adObject, json),
                networkLoader,
                params,
                adFormat,
                sessionTracker,
                verificationSession != null,
                false
        );

        adHandler.start(sessionId, networkLoader, this.networkLoader.getAdSize(), params);
        adHandler.setup(adObject, json);

        return json;
    }

    @Override
    public void onAdEvent(Object obj) {

    }

    @Override
    public AdResult getResult() {
        return result;
    }

    @Override
    public void pause() {
        if (adHandler != null) {
            adHandler.pause();
        }
    }

    @Override
    public void destroy() {
        // The network loader is destroyed first, then the handler, if loadAdData created one.
        networkLoader.destroy();
        if (adHandler != null) {
            adHandler.destroy();
        }
    }

    public abstract void prepareAd(T adObject);

    public abstract PlayerParams createAdMetadata(T adObject, JSONObject json);

    @Override
    public void releaseResources() {
        if (adHandler != null) {
            adHandler.releaseResources();
        }
        if (networkLoader != null) {
            networkLoader.releaseResources();
        }
        // Clearing these lets the ad and its listener be collected once loading ends; result
        // itself is kept but asked to release its own resources.
        adObject = null;
        bidding = null;
        validator = null;
        listener = null;
        if (verificationSession != null) {
            verificationSession.close();
            verificationSession = null;
        }
        result.releaseResources();
        params = null;
        dataParser = null;
        if (adData != null) {
            adData.release();
            adData = null;
        }
    }

    /**
     * Parse the block reasons from the ad response.
     */
    public final Set<BlockRule> parseBlockReasons(T adObject, JSONObject json) {
        // Missing JSON or a malformed rule payload both yield an empty set, so the ad is never
        // blocked on response-side rules in those cases; adObject is not read.
        if (json == null) {
            return new HashSet<>();
        }
        try {
            return validator.validate(BlockRuleParser.parse(json));
        } catch (JSONException e) {
            return new HashSet<>();
        }
    }

    public final AdResult processAdData(JSONObject json) throws JSONException {
        var resultToReturn = new AdResult(AdStateResult.UNKNOWN);
        // Without a holder (the adapters that build no adData) the ad itself gives the holder's data.
        JSONObject extractedData = dataParser.parseHolder(adData != null ? adData.ensureAdObject() : adObject);
        // addAll below needs validate to return a mutable set.
        Set<BlockRule> blockingRules = validator.validate(extractedData);

        blockingRules.addAll(parseBlockReasons(adObject, json));
        // With no rule from either source the state becomes VERIFIED and a load is reported with
        // format NATIVE.
        if (blockingRules.isEmpty()) {
            resultToReturn.changeAdStateIfNeeded(AdStateResult.VERIFIED);
            result.merge(resultToReturn);
            eventReporter.reportAdLoaded(adObject,
                    AdFormat.NATIVE,
                    networkLoader.getAdSdk(),
                    sessionId,
                    verificationSession,
                    listener);
            return resultToReturn;
        }

        Set<AdBlockReason> reasonsWithBlockAndSend = new HashSet<>();
        Set<AdBlockReason> reasonsWithReportAndSend = new HashSet<>();

        // Each rule can raise the state and adds its reason; only BLOCK_AND_SEND and
        // REPORT_AND_SEND reach the handler, with true meaning block, while other actions affect
        // only state and reasons.
        for (var blockRule : blockingRules) {
            resultToReturn.changeAdStateIfNeeded(blockRule.getAdState());
            resultToReturn.blockReasons.add(blockRule.getBlockReason());
            switch (blockRule.getAction(false)) {
                case BLOCK_AND_SEND:
                    reasonsWithBlockAndSend.add(blockRule.getBlockReason());
                    adHandler.process(adObject, json, blockRule, true, false);
                    break;
                case REPORT_AND_SEND:
                    reasonsWithReportAndSend.add(blockRule.getBlockReason());
                    adHandler.process(adObject, json, blockRule, false, false);
                    break;
            }
        }

        // With no blocking reason the ad still counts as loaded; for example, one REPORT_AND_SEND
        // rule gives a loaded report plus block results with an empty block set and one report
        // reason.
        if (reasonsWithBlockAndSend.isEmpty()) {
            eventReporter.reportAdLoaded(adObject,
                    AdFormat.NATIVE,
                    networkLoader.getAdSdk(),
                    sessionId,
                    verificationSession,
                    listener);
        }

        eventReporter.reportBlockResults(adObject,
                adFormat,
                networkLoader.getAdSdk(),
                networkLoader.getCreativeId(adObject),
                networkLoader.getAdUnitId(),
                listener,
                null,
                reasonsWithBlockAndSend,
                reasonsWithReportAndSend
        );

        result.merge(resultToReturn);
        return resultToReturn;
    }

    public boolean isMissingResponse(AbstractAdHolder adData, String errorMsg) {
        // Only the holder is checked; errorMsg does not affect the result.
        return adData == null;
    }

    public final PlayerParams buildAdMetadata(T adObject, JSONObject adMetadata) {
        var adMetadataEncapsulation = createAdMetadata(adObject, adMetadata);
        // Display format is always NATIVE while the ad format comes from the mediation params; the
        // ad unit id fills both unit and placement.
        adMetadataEncapsulation.setDisplayFormat(AdFormat.NATIVE);
        adMetadataEncapsulation.setAdFormat(this.adFormat);
        adMetadataEncapsulation.setAdUnitId(networkLoader.getAdUnitId());
        adMetadataEncapsulation.setPlacementId(networkLoader.getAdUnitId());

        return adMetadataEncapsulation;
    }

    public AdNetworkParams createMediatorParams(Object adObject, MediatorExtraData additionalFields, String adId) {
        // The new params share this adapter's reporter, tracker, listener and bidding; adId
        // becomes the adapter name.
        var mediatorParams = new AdNetworkParams(
                this.eventReporter,
                additionalFields,
                adObject,
                this.sessionTracker,
                this.listener,
                null,
                this.bidding);
        mediatorParams.setAdapterName(adId);
        return mediatorParams;
    }

    @Override
    public String getAdUnitId() {
        return null;
    }
}
