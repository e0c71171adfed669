/*
 * Sends an ad's stats payload to the remote API as a POST and relays the outcome to an optional
 * callback. Unlike the event request, it is marked not retryable.
 */
package p.haeg.adapters;

public class StatsReporter extends BaseApiRequest<ApiResponse> {

    public StatsReporter(PlayerParams adMetaData, Class<ApiResponse> responseType, RequestCallback<ApiResponse> callback) {
        super(adMetaData, responseType, callback);
    }

    @Override
    public HttpRequest<ApiResponse> createRequest() {
        // The URL is built like the event URL: "https:" plus apiUrl plus the statsEndpoint config
        // value, each with its own default.
        return new HttpRequest<>(HttpMethod.POST, "https:" + SdkSettings.INSTANCE.getRemoteConfig().getString("apiUrl", "//gw.api-host.example/api/") + SdkSettings.INSTANCE.getRemoteConfig().getString("statsEndpoint", "stats"),
                adMetaData.getStatsPayload(), new ResponseListener<ApiResponse>() {
            @Override
            public void onSuccess(String requestUrl, String requestBody, ApiResponse responseBody) {
                if (callback != null) {
                    callback.onResult(SendResult.SUCCESS, requestUrl, responseBody);
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorCode, String errorMessage) {
                if (callback != null) {
                    // On failure the callback gets only FAILURE, with the URL and error details
                    // replaced by null.
                    callback.onResult(SendResult.FAILURE, null,null);
                }
            }
        });
    }

    @Override
    public Class<ApiResponse> getResponseType() {
        return ApiResponse.class;
    }

    @Override
    public boolean isRetryable() {
        // Marks a failed stats request as not retryable, in contrast to EventReporter.
        return false;
    }
}
