/*
 * Shows one store offer as a tappable image inside a pager page and records analytics when it is
 * tapped. The offer and a JSON string of analytics properties arrive as fragment arguments from
 * Factory.newInstance, and onCreate reads them back. onCreateView inflates the binding and only
 * then calls setupView. setupView loads the image, sizes it once it is laid out, and wires the
 * click that tracks the event and opens the offer link. eventProperties is shared state: onCreate
 * replaces it, and each click adds to it.
 */
package app.torvobex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.models.StoreOffersItem;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import app.binding.StoreOffersItemBinding;

import app.common.AnalyticsTracker;
import utils.AppUtils;
import app.common.AppUtils2;
import app.common.AnalyticsKeys;
import app.common.ImagePicker;

import kotlin.jvm.internal.Intrinsics;

public final class StoreOfferFragment extends Fragment {
   /**
    * Single Factory instance; Factory's constructor is private, so fragments are built through
    * this field.
    */
   public static final StoreOfferFragment.Factory factory = new StoreOfferFragment.Factory();
   public StoreOffersItemBinding binding;
   /**
    * Starts as an empty object. onCreate replaces it when arguments exist, and each click writes
    * the link flag into it before tracking.
    */
   private JSONObject eventProperties;
   private StoreOffersItem offer;
   public Map<Integer, View> viewCache;

   public StoreOfferFragment() {
      this.eventProperties = new JSONObject();
      this.viewCache = new LinkedHashMap<>();
   }

   private final void setupView() {
      // The image's width is zero until it has been laid out, so the resize is posted to run after
      // layout instead of now.
      this.getBinding().offerImage.post(() -> {
         sizeOfferImage(this);
      });
      String domain = ApplicationLevel.getInstance().getDomainName();
      StoreOffersItem currentOffer = this.offer;
      String imageUrl;
      if (currentOffer != null) {
         imageUrl = currentOffer.getImageUrl();
      } else {
         imageUrl = null;
      }

      String fullUrl;
      if (imageUrl != null && StringsKt.startsWith(imageUrl, "http", false)) {
         fullUrl = imageUrl;
      } else {
         // Relative image paths are served from the app's own domain.
         StringBuilder builder = new StringBuilder();
         builder.append("https://");
         builder.append(domain);
         builder.append(imageUrl);
         fullUrl = builder.toString();
      }

      ImagePicker.loadCourseImage$default(ImagePicker.instance, this.getBinding().offerImage, fullUrl, 0, false, 12, (Object)null);
      this.getBinding().offerImage.setOnClickListener(view -> {
         openOffer(this, view);
      });
   }

   private static final void sizeOfferImage(StoreOfferFragment fragment) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // Only the height is changed. It is derived from the measured width through sixtySixPercent,
      // so it follows whatever width the layout gave the image.
      fragment.getBinding().offerImage.getLayoutParams().height = AppUtils2.INSTANCE.sixtySixPercent(fragment.getBinding().offerImage.getWidth());
   }

   private static final void openOffer(StoreOfferFragment fragment, View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");

      Boolean isHttpLink;
      // Tracking is wrapped so that a JSON or analytics failure is swallowed and never stops the
      // link from opening below.
      try {
         StoreOffersItem currentOffer = fragment.offer;
         String url;
         if (currentOffer != null && (url = currentOffer.getUrl()) != null) {
            // This uses contains rather than startsWith, so a URL with "http" anywhere in it is
            // flagged. isHttpLink stays null when the offer or its URL is missing.
            isHttpLink = StringsKt.contains(url, "http", false);
         } else {
            isHttpLink = null;
         }

         // With org.json, putting a null value removes the key, so a missing URL leaves the flag
         // absent rather than false. Because eventProperties persists across clicks, each click
         // overwrites this key.
         fragment.eventProperties.put(AnalyticsKeys.instance.getHttpLinkKey(), isHttpLink);
         AnalyticsTracker.instance.track(AnalyticsTracker.AnalyticsEvent.instance.getOfferClickEvent(), fragment.eventProperties);
      } catch (Exception ignored) {
      }

      FragmentActivity activity = fragment.getActivity();
      StoreOffersItem currentOffer = fragment.offer;
      String link;
      if (currentOffer != null) {
         link = currentOffer.getUrl();
      } else {
         link = null;
      }

      // The link is read again outside the try and passed on even when null; the null case is left
      // to AppUtils.handleAppLink.
      AppUtils.handleAppLink(activity, link, false);
   }

   public void clearViewCache() {
      this.viewCache.clear();
   }

   /**
    * Throws UninitializedPropertyAccessException while binding is still null, that is, before
    * onCreateView. The return null after it is never reached.
    */
   public final StoreOffersItemBinding getBinding() {
      StoreOffersItemBinding current = this.binding;
      if (current != null) {
         return current;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         return null;
      }
   }

   public final void setBinding(StoreOffersItemBinding binding) {
      Intrinsics.checkNotNullParameter(binding, "<set-?>");
      this.binding = binding;
   }

   public void onCreate(Bundle savedInstanceState) {
      try {
         super.onCreate(savedInstanceState);
         Bundle arguments = this.getArguments();
         // Arguments are absent only when the fragment was built without Factory. In that case
         // eventProperties stays empty and offer stays null.
         if (arguments != null) {
            String eventsKey = AnalyticsKeys.instance.getEventsObject();
            String events = arguments.getString(eventsKey);
            String eventsJson = events;
            if (events == null) {
               eventsJson = "";
            }

            // A missing events string becomes "". Any parsing error from the JSONObject
            // constructor leaves the catch through sneakyThrow as the original exception, not
            // wrapped.
            this.eventProperties = new JSONObject(eventsJson);
            // This key, like the events key, must match what Factory.newInstance wrote; both come
            // from AnalyticsKeys.
            this.offer = (StoreOffersItem)arguments.getParcelable(AnalyticsKeys.instance.getStoreOffersItem());
         }
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      StoreOffersItemBinding inflated = StoreOffersItemBinding.inflate(inflater, container, false);
      Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater, container, false)");
      // The binding must be set before setupView, which reads it through getBinding.
      this.setBinding(inflated);
      this.setupView();
      return this.getBinding().getRoot();
   }

   public void onDestroyView() {
      super.onDestroyView();
      // viewCache is emptied together with the view, since a fragment instance can outlive its
      // view and later get a new one.
      this.clearViewCache();
   }

   // Rethrows any throwable, including the checked JSONException, without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * offer is stored without a null check, while eventObject must be non-null. Both travel in
       * the arguments Bundle, which Android keeps across fragment recreation, and onCreate reads
       * them back under the same keys.
       */
      public StoreOfferFragment newInstance(StoreOffersItem offer, String eventObject) {
         Intrinsics.checkNotNullParameter(eventObject, "eventObject");
         StoreOfferFragment fragment = new StoreOfferFragment();
         Bundle bundle = new Bundle();
         AnalyticsKeys keys = AnalyticsKeys.instance;
         bundle.putParcelable(keys.getStoreOffersItem(), offer);
         bundle.putString(keys.getEventsObject(), eventObject);
         fragment.setArguments(bundle);
         return fragment;
      }
   }
}
