/*
 * Backs a pager with one HostFragment per Host in the list. getItem copies the host's name,
 * designation, about text and image URL into a Bundle of arguments, and the fragment reads them
 * back in onCreateView. Keeping plain strings in the arguments, not the Host itself, lets a page's
 * fragment be rebuilt from its saved arguments.
 */
package livesession;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.galridex.reader.models.Host;

import java.util.List;

import app.binding.HostItemBinding;

/** One page per host of a live session: picture, name, designation and about text. */
public class HostsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept as given, not copied. getCount reads its size on each call, so changing the list needs
     * notifyDataSetChanged on the adapter.
     */
    private final List<Host> hosts;

    public HostsPagerAdapter(FragmentManager fm, List<Host> hosts) {
        // With this behaviour only the page in view is resumed; neighbouring pages stay at most
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.hosts = hosts;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Host host = hosts.get(position);
        return HostFragment.newInstance(host.getName(), host.getDesignation(), host.getAbout(), host.getImageUrl());
    }

    @Override
    public int getCount() {
        return hosts.size();
    }

    public static class HostFragment extends Fragment {
        static HostFragment newInstance(String name, String designation, String about, String imageUrl) {
            HostFragment fragment = new HostFragment();
            Bundle args = new Bundle();
            // These keys must match the ones onCreateView reads; a mismatched key gives null, and
            // the text view then shows nothing.
            args.putString("name", name);
            args.putString("designation", designation);
            args.putString("about", about);
            args.putString("imageUrl", imageUrl);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            HostItemBinding binding = HostItemBinding.inflate(inflater, container, false);
            Bundle args = requireArguments();
            binding.name.setText(args.getString("name"));
            binding.designation.setText(args.getString("designation"));
            binding.txtDescription.setText(args.getString("about"));
            String imageUrl = args.getString("imageUrl");
            // A null or empty URL starts no Glide load, so the picture keeps whatever the layout
            // shows.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Glide.with(this).load(imageUrl).into(binding.profilePic);
            }
            return binding.getRoot();
        }
    }
}
