/*
 * Sits in front of a WebView's existing client so a listener can watch the URLs it loads, while
 * the wrapped client keeps answering. The constructors set the delegate and, optionally, the
 * listener; release clears both, and each callback reads the two fields when it runs rather than
 * capturing them. Most callbacks that carry a URL or request also pass it to the listener's
 * onUrlChanged; the rest only forward. A lost render process is the one case the listener
 * controls: it receives a deferred call that asks the delegate and later detaches both clients
 * from the view.
 */
package p.haeg.adapters;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.embrace.android.embracesdk.WebViewClientSwazzledHooks;

/**
 * Wraps another WebViewClient. Every callback runs the base WebViewClient behaviour first and then
 * forwards to the delegate, if one is set; where the base settles a handler or message (SSL, auth,
 * client certificate, resubmission, redirects, safe browsing, unhandled keys) or hands a request
 * callback on to its older String form, it runs only without a delegate, so that the delegate
 * answers once and its answer stands. Callbacks that carry a URL report it to the
 * listener before either of those runs, so the listener sees it even if the delegate later throws.
 */
public class ObservingWebViewClient extends WebViewClient {

    /**
     * Read anew in each callback, so replacing it takes effect at once; null makes each callback
     * act like a plain WebViewClient, with the base settling handlers and messages.
     */
    public WebViewClient delegate;
    /**
     * When null, no URLs are reported and a lost render process is answered at once instead of
     * through a deferred call.
     */
    public AdEventListener listener;

    public ObservingWebViewClient(WebViewClient original) {
        delegate = original;
    }

    public ObservingWebViewClient(WebViewClient original, AdEventListener listener) {
        delegate = original;
        this.listener = listener;
    }

    /**
     * Leaves the WebView untouched; a render-loss call already handed to the listener still runs,
     * but then finds no delegate and no listener, returns the base result and skips the detaching
     * onClosed.
     */
    public void release() {
        delegate = null;
        listener = null;
    }

    public WebViewClient getDelegate() {
        return this.delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (delegate == null) super.onFormResubmission(view, dontResend, resend);
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Reported for each resource the page loads, not just navigations, so the listener also
        // sees subresource URLs.
        if (listener != null) {
            listener.onUrlChanged(url);
        }
        super.onLoadResource(view, url);
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // Together with onPageStarted and onPageFinished, one navigation may report the same URL
        // several times.
        if (listener != null) {
            listener.onUrlChanged(url);
        }
        super.onPageCommitVisible(view, url);
        if (delegate != null) {
            delegate.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener != null) {
            listener.onUrlChanged(url);
        }
        super.onPageFinished(view, url);
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The Embrace hook runs first, before the listener hears the URL and before the base and
        // delegate.
        WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onUrlChanged(url);
        }
        super.onPageStarted(view, url, favicon);
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // Only the host is reported here, not a full URL; a null request reports nothing but is
        // still passed on.
        if (request != null && listener != null) {
            listener.onUrlChanged(request.getHost());
        }
        if (delegate == null) super.onReceivedClientCertRequest(view, request);
        if (delegate != null) {
            delegate.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceError error
    ) {
        if (request != null && listener != null) {
            listener.onUrlChanged(request.getUrl());
        }
        // Without a delegate the base hands main-frame errors to the String overload below, which
        // runs the base again and does not notify the listener.
        if (delegate == null) super.onReceivedError(view, request, error);
        if (delegate != null) {
            delegate.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(
            WebView view, HttpAuthHandler handler, String host, String realm
    ) {
        if (delegate == null) super.onReceivedHttpAuthRequest(view, handler, host, realm);
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(
            WebView view,
            WebResourceRequest request,
            WebResourceResponse error
    ) {
        if (request != null && listener != null) {
            listener.onUrlChanged(request.getUrl());
        }
        // Unlike the request error callback above, the base runs here even when a delegate is set.
        super.onReceivedHttpError(view, request, error);
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, error);
        }
    }

    @Override
    public void onReceivedLoginRequest(
            WebView view, String realm, String account, String args
    ) {
        super.onReceivedLoginRequest(view, realm, account, args);
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (delegate == null) super.onReceivedSslError(view, handler, error);
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * With a listener, the listener takes the loss over: it gets a deferred call that asks the
     * delegate and detaches the clients, and WebView is told the loss was handled (false would end
     * the app before the call runs). Without one, the delegate answers at once.
     */
    @Override
    public boolean onRenderProcessGone(
            WebView view, RenderProcessGoneDetail detail
    ) {
        // Taken before any branch so the deferred call can fall back to it if the delegate is gone
        // by the time the call runs.
        boolean result = super.onRenderProcessGone(view, detail);
        if (listener != null) {
            // The listener decides when to run this; it forwards to the delegate and then detaches the clients
            listener.onClosed(new DeferredCall(() -> {
                // Delegate and listener are read when the listener runs this call, not when the
                // process was lost.
                boolean closeRes = false;
                if (delegate != null) {
                    closeRes = delegate.onRenderProcessGone(view, detail);
                } else {
                    closeRes = result;
                }
                // The listener's no-argument onClosed and the removal of both clients from the
                // view are handed to ClassAvailability.postDelayed with 10 instead of running
                // inside this call.
                ClassAvailability.postDelayed(() -> {
                    if (listener != null) {
                        listener.onClosed();
                    }
                    if (view != null) {
                        view.setWebViewClient(null);
                        view.setWebChromeClient(null);
                    }
                }, 10L);
                return closeRes;
            }));
            // True tells WebView the loss is handled even though the delegate has not yet been
            // asked.
            return true;
        }
        // The base already ran above, but its result is returned only when no delegate is set.
        return delegate != null ? delegate.onRenderProcessGone(view, detail) : result;
    }

    @Override
    public void onSafeBrowsingHit(
            WebView view,
            WebResourceRequest request,
            int threatType,
            SafeBrowsingResponse callback
    ) {
        if (delegate == null) super.onSafeBrowsingHit(view, request, threatType, callback);
        if (delegate != null) {
            delegate.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (delegate == null) super.onTooManyRedirects(view, cancelMsg, continueMsg);
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate == null) super.onUnhandledKeyEvent(view, event);
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(
            WebView view, WebResourceRequest request
    ) {
        if (request != null && listener != null) {
            listener.onUrlChanged(request.getUrl());
        }
        // The base method runs, and its response is used, only when there is no delegate. A
        // delegate returning null therefore wins over the base response.
        WebResourceResponse result = delegate == null ? super.shouldInterceptRequest(view, request) : null;
        // Without a delegate the base forwards to the String overload below, so the listener is
        // told the URL a second time, as a String.
        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, request);
        } else {
            return result;
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // The base runs in both cases, but its answer is returned only without a delegate; a
        // delegate's true wins over a base false.
        boolean result = super.shouldOverrideKeyEvent(view, event);
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(view, event);
        } else {
            return result;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(
            WebView view, WebResourceRequest request
    ) {
        if (request != null && listener != null) {
            listener.onUrlChanged(request.getUrl());
        }
        // The && skips the base when a delegate is set; the base forwards to the String overload
        // below, which would report the URL again and ask the delegate a second time.
        boolean result = delegate == null && super.shouldOverrideUrlLoading(view, request);
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, request);
        } else {
            return result;
        }
    }

    @Override
    public void onReceivedError(
            WebView view, int errorCode, String description, String failingUrl
    ) {
        // The String form runs the base even with a delegate; when no delegate is set it is also
        // reached from the request form above through the base.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (listener != null) {
            listener.onUrlChanged(url);
        }
        // The base runs even with a delegate, but its response is then discarded, so a delegate
        // returning null means no interception.
        WebResourceResponse result = super.shouldInterceptRequest(view, url);
        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, url);
        } else {
            return result;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            listener.onUrlChanged(url);
        }
        // The base answer is kept only without a delegate; otherwise the delegate alone decides
        // whether WebView loads the URL.
        boolean result = super.shouldOverrideUrlLoading(view, url);
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, url);
        } else {
            return result;
        }
    }

}
