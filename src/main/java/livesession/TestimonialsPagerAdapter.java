/*
 * Backs a pager with one TestimonialFragment per Testimonial. getItem puts the name, the text and
 * the image URL into the new fragment's arguments under the keys name, text and imageUrl, and
 * onCreateView reads them back by those same keys. Only strings go into the Bundle, so a fragment
 * recreated from saved state needs nothing but its arguments.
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
import com.galridex.reader.models.Testimonial;

import java.util.List;

import app.binding.TestimonialItemBinding;

/** One page per testimonial of a live session: picture, name and what they said. */
public class TestimonialsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The caller's list itself, read on every getCount and getItem call; a change to it must be
     * followed by notifyDataSetChanged.
     */
    private final List<Testimonial> testimonials;

    public TestimonialsPagerAdapter(FragmentManager fm, List<Testimonial> testimonials) {
        // Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.testimonials = testimonials;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Testimonial testimonial = testimonials.get(position);
        return TestimonialFragment.newInstance(testimonial.getName(), testimonial.getText(), testimonial.getImageUrl());
    }

    @Override
    public int getCount() {
        return testimonials.size();
    }

    public static class TestimonialFragment extends Fragment {
        static TestimonialFragment newInstance(String name, String text, String imageUrl) {
            TestimonialFragment fragment = new TestimonialFragment();
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putString("text", text);
            args.putString("imageUrl", imageUrl);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TestimonialItemBinding binding = TestimonialItemBinding.inflate(inflater, container, false);
            // requireArguments throws if the fragment was made without arguments, so it has to
            // come from newInstance.
            Bundle args = requireArguments();
            binding.nameText.setText(args.getString("name"));
            binding.testimonialText.setText(args.getString("text"));
            String imageUrl = args.getString("imageUrl");
            if (imageUrl != null && !imageUrl.isEmpty()) {
                // Glide.with(this) ties the load to this fragment's lifecycle; a null or empty URL
                // skips loading altogether.
                Glide.with(this).load(imageUrl).into(binding.profileImage);
            }
            return binding.getRoot();
        }
    }
}
