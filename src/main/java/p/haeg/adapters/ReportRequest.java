/*
 * Builds a POST report request that passes AbnormalAdManager's updateTimestamp result for the
 * given timestamp. The response is never cached and both response callbacks do nothing.
 */
package p.haeg.adapters;

public class ReportRequest extends BaseApiRequest<ReportResponse> {

    public final long timestamp;

    public ReportRequest(long timestamp, PlayerParams playerParams) {
        super(playerParams, ReportResponse.class, null);
        // Kept until createRequest, where it is handed to AbnormalAdManager when the request is
        // built, not at construction.
        this.timestamp = timestamp;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public HttpRequest<ReportResponse> createRequest() {
        RemoteConfig config;
        // The URL is "https:" followed by apiUrl and then reportEndpoint from remote config. Each
        // part has a built-in default, so a config lacking them still yields a full URL. No
        // separator is inserted between the parts.
        return new HttpRequest<>(HttpMethod.POST,
                "https:" + (config = RemoteConfig.INSTANCE).getReader().getStringOrDefault("apiUrl", "//gw.reports.example/api/") + config.getReader().getStringOrDefault("reportEndpoint", "report"),
                AbnormalAdManager.INSTANCE.updateTimestamp(timestamp),
                new ResponseListener<>() {
                    // Success and failure are both ignored; this listener gives no signal about
                    // the outcome.
                    @Override
                    public void onSuccess(String originalUrl, String cachedResult,
                                          ReportResponse resultObject) {
                    }

                    @Override
                    public void onFailure(String originalUrl, int errorCode, String errorMessage) {
                    }
                });
    }

    @Override
    public Class<ReportResponse> getResponseType() {
        return ReportResponse.class;
    }
}
