package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.my.target.common.models.IAdLoadingError;

/**
 * Stand-in for myTarget's banner view: a plain view that holds the listener the SDK would call
 * (the banner adapter swaps it for its own and forwards to the publisher's).
 */
public class MyTargetView extends FrameLayout {

    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
    }

    public MyTargetViewListener getListener() {
        return listener;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    /** The banner's events as the SDK reports them. */
    public interface MyTargetViewListener {
        void onLoad(MyTargetView myTargetView);

        void onNoAd(IAdLoadingError error, MyTargetView myTargetView);

        void onShow(MyTargetView myTargetView);

        void onClick(MyTargetView myTargetView);
    }
}
