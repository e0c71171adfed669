/*
 * Keeps weak references to an ad view and to the activity showing it, so a handler can reach both
 * without keeping either alive. getAdViewGroup and getAdViewObject read the view reference and
 * return null when it is unset or cleared. closeAd passes the activity reference to
 * ClassAvailability.finishActivity and sets isNeedsToBeClosed. attachActivity calls closeAd again
 * when that flag is already set, so a close requested before any activity existed is applied once
 * one is attached. releaseResources clears both references and resets the flag.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;


public abstract class BaseAdView implements ActivityHandler {
   /**
    * May hold any object, not only a view, so readers check for ViewGroup before using it as one.
    */
   public WeakReference<Object> adView;
   public WeakReference<Activity> activityWeakReference;
   /**
    * Set by closeAd and reset by releaseResources; while it is true, each non-null attachActivity
    * closes the ad at once.
    */
   public boolean isNeedsToBeClosed;

   public final void setAdView(WeakReference<Object> adView) {
      this.adView = adView;
   }

   @Override
   public AdInfo2 getAdInfo() {
      return AdInfo2.UNKNOWN;
   }

   @Override
   public ViewGroup getAdViewGroup() {
      Reference<Object> reference = this.adView;
      Object view;
      if (reference != null) {
         view = reference.get();
      } else {
         view = null;
      }

      // An object that is not a ViewGroup yields null instead of failing the cast.
      return view instanceof ViewGroup ? (ViewGroup) view : null;
   }

   @Override
   public void closeAd() {
      ClassAvailability.finishActivity(this.activityWeakReference);
      this.isNeedsToBeClosed = true;
   }

   public final Activity getActivity() {
      Reference<Activity> reference = this.activityWeakReference;
      return reference != null ? reference.get() : null;
   }

   public final WeakReference<Object> getAdView() {
      return this.adView;
   }

   public Object getAdViewObject() {
      Reference<Object> reference = this.adView;
      return reference != null ? reference.get() : null;
   }

   @Override
   public void releaseResources() {
      Reference<Object> viewReference = this.adView;
      if (viewReference != null) {
         Object view = viewReference.get();
         ViewGroup group;
         if (view instanceof ViewGroup) {
            group = (ViewGroup) view;
         } else {
            group = null;
         }

         if (group != null) {
            // Removes any hierarchy-change listener from the view before the reference is dropped.
            group.setOnHierarchyChangeListener(null);
         }

         viewReference.clear();
      }

      Reference<Activity> activityReference = this.activityWeakReference;
      if (activityReference != null) {
         activityReference.clear();
      }

      // After this, getActivity returns null and closeAd passes null until attachActivity runs
      // again.
      this.activityWeakReference = null;
      this.isNeedsToBeClosed = false;
   }

   @Override
   public void attachActivity(Activity activity) {
      if (activity != null) {
         this.activityWeakReference = new WeakReference<>(activity);
         // a close was requested before this activity was attached
         if (this.isNeedsToBeClosed) {
            this.closeAd();
         }
      }
   }
}
