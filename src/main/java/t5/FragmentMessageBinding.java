/*
 * Binds the chat screen's views once, by id. These cover the message list, the reply thread views,
 * the empty, onboarding and loading panes, the mention and suggestion areas, the link preview
 * card, the attachment list, and the composer with its input, record, stop and send controls. The
 * constructor looks up every view through required and then tags the root. inflate creates the
 * layout and passes it in with no component. The included loading layout is wrapped in the nested
 * LoadingBinding, which holds only that layout's root view.
 */
package t5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.community.databinding.ChatBinding;
import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;

/** Binding of layout/fragment_message: the chat screen. */
public class FragmentMessageBinding extends ChatBinding {
    @NonNull public final LinearLayout layoutRoot;
    /**
     * The channel's main message list.
     */
    @NonNull public final RecyclerView rvMessages;
    /**
     * The thread views: the scroll area, the parent message frame, the older-replies text and the
     * reply list.
     */
    @NonNull public final NestedScrollView scrollReplies;
    @NonNull public final FrameLayout frameParentMessage;
    @NonNull public final TextView txtViewOlderReplies;
    @NonNull public final RecyclerView rvReplies;
    /**
     * The empty-channel and onboarding panes.
     */
    @NonNull public final LinearLayout layoutEmptyChannel;
    @NonNull public final FrameLayout frameChannelsOnboarding;
    /**
     * Not a view itself, but the nested wrapper around the included loading layout.
     */
    @NonNull public final LoadingBinding layoutLoading;
    @NonNull public final ProgressBar progressMessages;
    @NonNull public final FrameLayout frameMentions;
    /**
     * The suggestion strip, with its text and its more-suggestions icon.
     */
    @NonNull public final HorizontalScrollView layoutSuggestions;
    @NonNull public final TextView txtSuggestion;
    @NonNull public final ImageView ivMoreSuggestions;
    /**
     * The link preview card and its image, icon, site name, title and description.
     */
    @NonNull public final MaterialCardView cardLinkPreview;
    @NonNull public final ImageView ivLinkImage;
    @NonNull public final ImageView ivLinkIcon;
    @NonNull public final TextView txtLinkSiteName;
    @NonNull public final TextView txtLinkTitle;
    @NonNull public final TextView txtLinkDescription;
    @NonNull public final RecyclerView rvAttachments;
    /**
     * The replies-disabled notice and its text.
     */
    @NonNull public final LinearLayout layoutRepliesDisabled;
    @NonNull public final TextView txtRepliesDisabled;
    /**
     * The composer: attach button, input card and row, text field and record button.
     */
    @NonNull public final LinearLayout layoutComposer;
    @NonNull public final ImageButton btnAttach;
    @NonNull public final MaterialCardView cardInput;
    @NonNull public final LinearLayout layoutInput;
    @NonNull public final EditText edtChat;
    @NonNull public final ImageButton btnRecord;
    /**
     * The recording row with its elapsed time and stop button.
     */
    @NonNull public final LinearLayout layoutRecording;
    @NonNull public final TextView txtRecordingTime;
    @NonNull public final ImageButton btnStopRecording;
    @NonNull public final ImageButton btnSend;

    public FragmentMessageBinding(@Nullable Object component, @NonNull View root) {
        super(component, root);
        layoutRoot = required(root, R.id.layout_root);
        rvMessages = required(root, R.id.rv_messages);
        scrollReplies = required(root, R.id.scroll_replies);
        frameParentMessage = required(root, R.id.frame_parent_message);
        txtViewOlderReplies = required(root, R.id.txt_view_older_replies);
        rvReplies = required(root, R.id.rv_replies);
        layoutEmptyChannel = required(root, R.id.layout_empty_channel);
        frameChannelsOnboarding = required(root, R.id.frame_channels_onboarding);
        // The include's root is found by id and wrapped whole, rather than its children being
        // bound field by field.
        layoutLoading = new LoadingBinding(required(root, R.id.layout_loading));
        progressMessages = required(root, R.id.progress_messages);
        frameMentions = required(root, R.id.frame_mentions);
        layoutSuggestions = required(root, R.id.layout_suggestions);
        txtSuggestion = required(root, R.id.txt_suggestion);
        ivMoreSuggestions = required(root, R.id.iv_more_suggestions);
        cardLinkPreview = required(root, R.id.card_link_preview);
        ivLinkImage = required(root, R.id.iv_link_image);
        ivLinkIcon = required(root, R.id.iv_link_icon);
        txtLinkSiteName = required(root, R.id.txt_link_site_name);
        txtLinkTitle = required(root, R.id.txt_link_title);
        txtLinkDescription = required(root, R.id.txt_link_description);
        rvAttachments = required(root, R.id.rv_attachments);
        layoutRepliesDisabled = required(root, R.id.layout_replies_disabled);
        txtRepliesDisabled = required(root, R.id.txt_replies_disabled);
        layoutComposer = required(root, R.id.layout_composer);
        btnAttach = required(root, R.id.btn_attach);
        cardInput = required(root, R.id.card_input);
        layoutInput = required(root, R.id.layout_input);
        edtChat = required(root, R.id.edt_chat);
        btnRecord = required(root, R.id.btn_record);
        layoutRecording = required(root, R.id.layout_recording);
        txtRecordingTime = required(root, R.id.txt_recording_time);
        btnStopRecording = required(root, R.id.btn_stop_recording);
        btnSend = required(root, R.id.btn_send);
        // The root is tagged only after every lookup above has run.
        setRootTag(root);
    }

    @NonNull
    public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with the caller's parent and attach flag, and the result is bound
        // with a null component.
        return new FragmentMessageBinding(null, inflater.inflate(R.layout.fragment_message, parent, attachToParent));
    }

    /** The included layout/layout_chat_loading shown until the first page arrives. */
    public static final class LoadingBinding {
        /**
         * The wrapper's only member; the included layout's child views are not bound.
         */
        @NonNull private final View root;

        /**
         * Package-private, so only classes in this package can create one.
         */
        LoadingBinding(@NonNull View root) {
            this.root = root;
        }

        @NonNull
        public View getRoot() {
            return root;
        }
    }
}
