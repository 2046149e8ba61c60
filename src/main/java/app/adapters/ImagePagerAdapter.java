/*
 * Pages through a list of image assets, inflating one item_image page per asset and loading its
 * picture from the asset URL. instantiateItem adds the page to the container and returns that same
 * view as the page key. isViewFromObject and destroyItem both depend on that key being the page's
 * root LinearLayout.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import com.gdclive.courses.R;

import utils.AttachmentPicker;

import app.community.models.Asset;

public class ImagePagerAdapter extends PagerAdapter {

    List<Asset> images;
    LayoutInflater inflater;
    Context context;

    public ImagePagerAdapter(Context context, List<Asset> images) {
        this.context=context;
        this.images=images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because the key is the view itself.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate( R.layout.item_image, container, false);
        ViewGroup viewPager = (ViewGroup) container;
        AppCompatImageView imageView = view.findViewById( R.id.iv_image);
        // The trailing nulls pass no initials view, display name or avatar colour.
        AttachmentPicker.fileStorage.loadImage(imageView,images.get(position).getUrl(),null,null,null);
        viewPager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the page root to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
