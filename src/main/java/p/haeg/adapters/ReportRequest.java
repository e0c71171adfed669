package p.haeg.adapters;

/**
 * Reporting request that posts a timestamped body and never caches its response.
 */
public class ReportRequest extends RequestReporter<ReportResponse> {

    public final long timestamp;

    public ReportRequest(long timestamp, PlayerParams playerParams) {
        super(playerParams, ReportResponse.class, null);
        this.timestamp = timestamp;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public ApiRequest<ReportResponse> buildRequest() {
        RemoteConfig config;
        // The URL is "https:" plus apiUrl plus reportEndpoint with no separator, so apiUrl must
        // start with "//" and end with "/".
        return new ApiRequest<>(HttpMethod.POST,
                "https:" + (config = RemoteConfig.INSTANCE).getReader().getStringOrDefault("apiUrl", "//gw.reports.example/api/") + config.getReader().getStringOrDefault("reportEndpoint", "report"),
                AbNormalAdManager.updateTimestamp(timestamp),
                new ResponseListener<>() {
                    @Override
                    public void onSuccess(String originalUrl, String cachedResult,
                                          ReportResponse resultObject) {
                    }

                    @Override
                    public void onError(String originalUrl, int errorCode, String errorMessage) {
                    }
                });
    }

    @Override
    public Class<ReportResponse> getResponseClass() {
        return ReportResponse.class;
    }
}
