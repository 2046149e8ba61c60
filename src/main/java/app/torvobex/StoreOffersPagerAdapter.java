/*
 * Feeds a pager with one StoreOfferFragment per store offer, in list order. The list is held by
 * reference, so getCount reflects its current size. For each page, getItem builds the analytics
 * properties that the fragment later attaches to its click event.
 */
package app.torvobex;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galridex.reader.models.StoreOffersItem;

import java.util.ArrayList;

import org.json.JSONObject;

import app.common.AnalyticsTracker;
import app.common.AnalyticsKeys;

import kotlin.jvm.internal.Intrinsics;

public final class StoreOffersPagerAdapter extends FragmentStatePagerAdapter {
   private final ArrayList<StoreOffersItem> items;

   public StoreOffersPagerAdapter(FragmentManager manager, ArrayList<StoreOffersItem> offersItems) {
      super(manager);
      Intrinsics.checkNotNullParameter(offersItems, "offersItems");
      Intrinsics.checkNotNull(manager);
      this.items = offersItems;
   }

   public int getCount() {
      return this.items.size();
   }

   /**
    * Called when the pager needs a page's fragment. The properties hold the total count and a
    * 1-based position; for example, index 0 of 3 offers gives count 3 and position 1. They are
    * passed as a JSON string because the fragment's arguments carry them as a string. An
    * out-of-range index throws from ArrayList.get.
    */
   public Fragment getItem(int position) {
      try {
         Object element = this.items.get(position);
         Intrinsics.checkNotNullExpressionValue(element, "offersItems.get(pos)");
         StoreOffersItem offer = (StoreOffersItem)element;
         JSONObject eventProperties = new JSONObject();
         AnalyticsKeys keys = AnalyticsKeys.instance;
         eventProperties.put(keys.getOffersCountKey(), this.items.size());
         eventProperties.put(keys.getPositionKey(), position + 1);
         StoreOfferFragment.Factory fragmentFactory = StoreOfferFragment.factory;
         String eventJson = eventProperties.toString();
         Intrinsics.checkNotNullExpressionValue(eventJson, "eventProperties.toString()");
         return fragmentFactory.newInstance(offer, eventJson);
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   // Rethrows any throwable, including the checked JSONException, without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
