/*
 * Pages through promotional offers read from the user session as a JSON array, with one fragment
 * per entry that shows its image and opens its link when tapped. getItem copies an entry's
 * imageUrl and url into the fragment's arguments. The fragment reads them once its activity
 * exists, turns a relative image path into an https address on the app's domain, and loads it with
 * Glide. The offer array and the page width are both static, so constructing a new adapter
 * replaces them for every instance.
 */
package app.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;
import app.common.UserSession;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class OfferPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fraction of the pager width that each page takes; a value below 1 lets part of the next page
     * show. The same value is returned for every position.
     */
    private static float pageWidth = 1.0f;
    private static JSONArray offers;


    public OfferPagerAdapter(FragmentManager fm, Context context, float pageWidth) {
        super(fm);

        OfferPagerAdapter.pageWidth = pageWidth;
        offers = AppUtils.getOfferFieldsJson(UserSession.getInstance(context));
    }


    @Override
    public int getCount() {
        // Zero when the session yields no offer array or an empty one.
        return offers != null && offers.length() > 0 ? offers.length() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new OfferPagerAdapter.OfferFragment();
        Bundle args = new Bundle();

        try {
            JSONObject jsonObject = offers.getJSONObject(position);
            args.putString("IMAGE_URL", jsonObject.getString("imageUrl"));
            args.putString("OFFER_URL", jsonObject.getString("url"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    /**
     * Public and static, so the fragment manager can recreate it and hand back its saved arguments
     * when the pager's state is restored.
     */
    public static class OfferFragment extends Fragment{

        private ImageView imageView;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            String imageUrl;
            Bundle arg = getArguments();
            String domainName = ApplicationLevel.getInstance().getDomainName();

            imageUrl = arg.getString("IMAGE_URL");
            // Relative image paths are served from the app's own domain
            if(imageUrl != null && !imageUrl.startsWith("http")){
                imageUrl = "https://" + domainName + imageUrl;
            }

            final String offerUrl = arg.getString("OFFER_URL");
            // The image load is skipped while the fragment has no activity.
            if(getActivity() != null){
                com.bumptech.glide.Glide.with(getActivity()).load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }

            imageView.setOnClickListener(view -> openOffer(offerUrl, view));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView =  inflater.inflate(R.layout.store_offers_item, container, false);
            imageView = (ImageView) rootView.findViewById(R.id.offer_image);
            return rootView;
        }

        private void openOffer(String offerUrl, View view){
            AppUtils.handleAppLink(getActivity(), offerUrl, false);
        }
    }
}
