/*
 * Binds the top-section fragment layout: a LinearLayout root holding a debug TextView, an artwork
 * image, a player container, a player view and a subtitle view. inflate builds the layout and
 * passes its root to bind, which resolves five required descendant ids in sequence. bind throws a
 * NullPointerException naming the first id that is absent. The root is stored twice, as the
 * private rootView returned by getRoot and as the public rootLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.gdclive.courses.R;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.galridex.reader.customviews.GraphyStyledPlayerView;

import androidx.viewbinding.ViewBindings;

public final class ExoPlayerTopSectionBinding {

    private final LinearLayout rootView;
    public final TextView debugTextView;
    public final AppCompatImageView pipArtwork;
    public final FrameLayout playerContainer;
    public final GraphyStyledPlayerView playerView;
    public final LinearLayout rootLayout;
    public final SubtitleView subtitleView;

    private ExoPlayerTopSectionBinding(LinearLayout rootView, TextView debugTextView, AppCompatImageView pipArtwork, FrameLayout playerContainer, GraphyStyledPlayerView playerView, LinearLayout rootLayout, SubtitleView subtitleView) {
        this.rootView = rootView;
        this.debugTextView = debugTextView;
        this.pipArtwork = pipArtwork;
        this.playerContainer = playerContainer;
        this.playerView = playerView;
        this.rootLayout = rootLayout;
        this.subtitleView = subtitleView;
    }

    /**
     * Each lookup runs only after every earlier one succeeded, and missingId is set just before
     * it, so the message names exactly the id that failed. With the first four views found and no
     * subtitle, it reports R.id.subtitle. The cast of view to LinearLayout happens only once the
     * player view has been found.
     */
    public static ExoPlayerTopSectionBinding bind(View view) {
        int missingId = R.id.debug_text_view;
        TextView debugTextView = (TextView)ViewBindings.findChildViewById(view, R.id.debug_text_view);
        if(debugTextView != null) {
            missingId = R.id.pip_artwork;
            AppCompatImageView pipArtwork = (AppCompatImageView)ViewBindings.findChildViewById(view, R.id.pip_artwork);
            if(pipArtwork != null) {
                missingId = R.id.player_container;
                FrameLayout playerContainer = (FrameLayout)ViewBindings.findChildViewById(view, R.id.player_container);
                if(playerContainer != null) {
                    missingId = R.id.player_view;
                    GraphyStyledPlayerView playerView = (GraphyStyledPlayerView)ViewBindings.findChildViewById(view, R.id.player_view);
                    if(playerView != null) {
                        LinearLayout rootLayout = (LinearLayout)view;
                        missingId = R.id.subtitle;
                        SubtitleView subtitleView = (SubtitleView)ViewBindings.findChildViewById(view, R.id.subtitle);
                        if(subtitleView != null) {
                            return new ExoPlayerTopSectionBinding(rootLayout, debugTextView, pipArtwork, playerContainer, playerView, rootLayout, subtitleView);
                        }
                    }
                }
            }
        }

        String name = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static ExoPlayerTopSectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while keeping attachToRoot false lets the inflater build layout params
        // from parent yet still return the layout root itself. addView is then done by hand, which
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_exo_player_top_section, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }

        return ExoPlayerTopSectionBinding.bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
