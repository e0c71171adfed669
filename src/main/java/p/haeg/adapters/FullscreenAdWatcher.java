/*
 * Watches a fullscreen ad and acts when it stays on screen longer than a configured limit.
 * asEventsWrapper decides from settings and feature flags whether to activate and sets the limit.
 * fillEventsData maps ad events to handlers: display events store the activity or dialog weakly
 * and restart a one-shot timer, while close and block events stop it. When the timer fires,
 * enforceTimeLimit hides a showing dialog or reports the overrun for an allowed activity, passing
 * the step to the callback with BEFORE_AD_FORCE_CLOSED when forceCloseEnabled. The active flag
 * gates the timer and the display handlers.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.app.Dialog;

import com.appharbr.sdk.engine.AdBlockReason;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FullscreenAdWatcher implements EventsProvider, ResourceHolder {

    public final AdSdk sdk;
    public final AdFormat adFormat;
    public final boolean forceCloseEnabled;
    /**
     * Stays empty when the constructor gets null, and with an empty list enforceTimeLimit takes no
     * action for activity-based ads.
     */
    public List<String> allowedActivityClassNames = new ArrayList<>();
    public AdEventHandler callback;

    public ScheduledFuture<?> timeoutTask;
    public boolean active;

    public List<EventRegistration<?>> eventsData;

    /**
     * Seconds, set by asEventsWrapper and used as the timer delay.
     */
    public long limitDurationSeconds = 0L;

    /**
     * Weak references so the watcher does not keep the ad's activity or dialog alive.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Dialog> dialogRef;

    public FullscreenAdWatcher(AdEventHandler callback, AdSdk sdk, AdFormat adFormat, boolean forceCloseEnabled, List<String> allowedActivityClassNames) {
        this.callback = callback;
        this.sdk = sdk;
        this.adFormat = adFormat;
        this.forceCloseEnabled = forceCloseEnabled;
        if (allowedActivityClassNames != null) {
            this.allowedActivityClassNames = allowedActivityClassNames;
        }
    }

    // activation logic
    @Override
    public EventsProvider asEventsWrapper() {
        // Cleared first so every early return below leaves the watcher inactive.
        active = false;

        if (!AdSdkConfigs.INSTANCE.getSettings().isFullscreenAdEnabled()) return null;
        if (FeatureFlags.INSTANCE.isSdkDisabled()) return null;
        if (AdSdkConfigs.INSTANCE.getSettings().getBlockedSdks().contains(sdk)) return null;

        FeatureFlagData config = FeatureFlags.INSTANCE.getConfig();
        // Missing config or a limit below 1 second disables watching.
        if (config != null && config.getLimitDuration() >= 1L) {
            if (ClassAvailability.contains(config.getAdFormats(), adFormat)) {
                AdSdk[] sdks = config.getAdSdks();
                // An empty SDK list allows every SDK for a matching format.
                if (sdks.length > 0) {
                    if (!ClassAvailability.contains(sdks, sdk)) return null;
                }
                // The larger value wins, e.g. a flag limit of 30 and a settings maximum of 60 give
                // 60 seconds.
                limitDurationSeconds = Math.max(config.getLimitDuration(), AdSdkConfigs.INSTANCE.getSettings().getFullscreenMaxDuration());
            } else {
                return null;
            }
        } else {
            return null;
        }

        active = true;
        return this;
    }

    public final void enforceTimeLimit() {
        if (!active) return;

        // A stored dialog takes precedence; the activity path runs only when no dialog is held.
        if (dialogRef != null && dialogRef.get() != null) {
            if (dialogRef.get().isShowing()) {
                // With forceCloseEnabled the close is handed to the callback as a continuation;
                // otherwise the dialog is closed directly.
                if (forceCloseEnabled) {
                    callback.dispatch(AdEventType.BEFORE_AD_FORCE_CLOSED, dialogRef.get(), this::forceCloseAd);
                } else {
                    forceCloseAd();
                }
            }
        } else {
            if (allowedActivityClassNames != null && !allowedActivityClassNames.isEmpty()) {
                if (activityRef != null && activityRef.get() != null) {
                    String activityClassName = activityRef.get().getClass().getName();
                    // A stored activity no longer on the allowlist is dropped, so the lookup below
                    // falls back to the current activity.
                    if (!allowedActivityClassNames.contains(activityClassName)) {
                        activityRef.clear();
                       onActivityName(activityClassName);
                    }
                }

                if (activityRef == null || activityRef.get() == null) {
                    // If the current activity is also not allowed, the method returns without
                    // reporting the overrun.
                    Activity currentActivity = ActivityProvider.getCurrentActivity();
                    if (currentActivity == null) return;
                    String activityClassName = currentActivity.getClass().getName();
                    if (!allowedActivityClassNames.contains(activityClassName)) {
                        onActivityName(activityClassName);
                        return;
                    }
                    activityRef = new WeakReference<>(currentActivity);
                }

                if (forceCloseEnabled) {
                    callback.dispatch(AdEventType.BEFORE_AD_FORCE_CLOSED, activityRef.get(), this::onDurationExceeded);
                } else {
                    onDurationExceeded();
                }
            }
        }
    }

    public final void onActivityName(String activityClassName) {
    }

    public final @NotNull Unit onDurationExceeded() {
        // Reports only when ClassAvailability.isReferenceValid accepts the stored activity
        // reference; Unit is returned so this can serve as a function reference.
        if (ClassAvailability.isReferenceValid(activityRef)) {
            if (callback != null) {
                callback.dispatch(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, limitDurationSeconds);
            }
        }
        return Unit.INSTANCE;
    }

    public final @NotNull Unit forceCloseAd() {
        // Hiding the dialog and the events run inside runOnUiThread, since Android dialogs must be
        // handled on the UI thread.
        ClassAvailability.runOnUiThread(() -> {
            dialogRef.get().hide();
            if (callback != null) {
                callback.dispatch(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, limitDurationSeconds);
                callback.dispatch(AdEventType.AFTER_AD_FORCE_CLOSED, dialogRef.get());
            }
        });
        return Unit.INSTANCE;
    }

    @Override
    public void fillEventsData() {
        // Builds a new list on each call, replacing any earlier registrations.
        eventsData = new ArrayList<>();
        eventsData.add(new EventRegistration<>(AdEventType.ON_AD_ACTIVITY_DISPLAYED, this::onActivityDisplayed));
        eventsData.add(new EventRegistration<>(AdEventType.ON_AD_DIALOG_DISPLAYED, this::onDialogDisplayed));
        eventsData.add(new EventRegistration<>(AdEventType.ON_AD_CLOSED, this::onAdClosed));
        eventsData.add(new EventRegistration<>(AdEventType.ON_AD_BLOCKED, this::onAdBlocked));
    }

    @Override
    public List<EventRegistration<?>> getEventsData() {
        return eventsData;
    }

    // timer logic
    public final void resetTimer() {
        // Cancelling before scheduling means each display event restarts the full limit rather
        // than adding a second timer.
        if (!active) return;

        cancelTimeout();
        scheduleTimeout();
    }

    public final void scheduleTimeout() {
        // A one-shot task that calls enforceTimeLimit after limitDurationSeconds.
        timeoutTask = TimerScheduler.getInstance().schedule(
                new TimeoutTask(this::enforceTimeLimit),
                limitDurationSeconds,
                TimeUnit.SECONDS
        );
    }

    public final void stopTimer() {
        // Clearing active first also makes a task that fires anyway return early from
        // enforceTimeLimit.
        active = false;
        cancelTimeout();
    }

    @Override
    public void releaseResources() {
        stopTimer();
        if (activityRef != null) activityRef.clear();
        if (eventsData != null) eventsData.clear();
        eventsData = null;
        callback = null;
    }

    // handlers
    public final @Nullable Unit onActivityDisplayed(Activity activity) {
        // A null activity keeps any earlier reference but still restarts the timer.
        if (!active) return null;
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        resetTimer();
        return Unit.INSTANCE;
    }

    public final @Nullable Unit onDialogDisplayed(Dialog dialog) {
        if (!active) return null;
        if (dialog != null) {
            dialogRef = new WeakReference<>(dialog);
        }
        resetTimer();
        return Unit.INSTANCE;
    }

    public final @Nullable Unit onAdClosed(Object o) {
        // Stops the timer whether or not the watcher is active.
        stopTimer();
        return Unit.INSTANCE;
    }

    public final @Nullable Unit onAdBlocked(AdBlockReason[] adBlockReasons) {
        stopTimer();
        return Unit.INSTANCE;
    }

    public final void cancelTimeout() {
        if (timeoutTask == null) return;
        // Passing false does not interrupt an enforceTimeLimit that is already running.
        timeoutTask.cancel(false);
        timeoutTask = null;
    }
}
