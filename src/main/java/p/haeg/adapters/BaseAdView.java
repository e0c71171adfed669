package p.haeg.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import kotlin2.Metadata;

@Metadata(d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0010\u000b\n\u0002\b\u0006\b \u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u001d\u0010\u001eJ\n\u0010\u0003\u001a\u0004\u0018\u00010\u0002H\u0016J\n\u0010\u0005\u001a\u0004\u0018\u00010\u0004H\u0016J\u0012\u0010\t\u001a\u00020\b2\b\u0010\u0007\u001a\u0004\u0018\u00010\u0006H\u0016J\b\u0010\n\u001a\u00020\bH\u0016J\b\u0010\u000b\u001a\u00020\bH\u0016J\n\u0010\f\u001a\u0004\u0018\u00010\u0006H\u0004J\b\u0010\u000e\u001a\u00020\rH\u0016R*\u0010\u0014\u001a\n\u0012\u0004\u0012\u00020\u0002\u0018\u00010\u000f8\u0004@\u0004X\u0084\u000e\u00a2\u0006\u0012\n\u0004\b\t\u0010\u0010\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\t\u0010\u0013R*\u0010\u0018\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u000f8\u0004@\u0004X\u0084\u000e\u00a2\u0006\u0012\n\u0004\b\u0015\u0010\u0010\u001a\u0004\b\u0016\u0010\u0012\"\u0004\b\u0017\u0010\u0013R\u0016\u0010\u001c\u001a\u00020\u00198\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u001a\u0010\u001b\u00a8\u0006\u001f", d2 = {"Lp/haeg/w/le;",
        "Lp/haeg/w/ke;", "", "p", "Landroid/view/ViewGroup;", "h", "Landroid/app/Activity;", "activity", "", "a", "j",
        "releaseResources", "n", "Lp/haeg/w/s1;", "e", "Ljava/lang/ref/WeakReference;", "Ljava/lang/ref/WeakReference;",
        "o", "()Ljava/lang/ref/WeakReference;", "(Ljava/lang/ref/WeakReference;)V", "adView", "b",
        "getActivityWeakReference", "setActivityWeakReference", "activityWeakReference", "", "c", "Z",
        "isNeedsToBeClosed", "<init>", "()V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public abstract class BaseAdView implements ActivityHandler {
   public WeakReference<Object> adView;
   public WeakReference<Activity> activityWeakReference;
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
            group.setOnHierarchyChangeListener(null);
         }

         viewReference.clear();
      }

      Reference<Activity> activityReference = this.activityWeakReference;
      if (activityReference != null) {
         activityReference.clear();
      }

      this.activityWeakReference = null;
      this.isNeedsToBeClosed = false;
   }

   @Override
   public void setActivity(Activity activity) {
      if (activity != null) {
         this.activityWeakReference = new WeakReference<>(activity);
         // a close was requested before this activity was attached
         if (this.isNeedsToBeClosed) {
            this.closeAd();
         }
      }
   }
}
