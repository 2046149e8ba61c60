/*
 * Turns a player intent into ExoPlayer MediaItems. createMediaItemsFromIntent picks the URIs, and
 * createMediaItem builds one item per URI from the same intent extras, so mime type, title and
 * subtitle are shared by every item.
 */
package app.player;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reads the media items that a player intent carries: its data URI plus optional extras. */
public final class IntentUtil {
    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
    public static final String ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST";
    public static final String MIME_TYPE_EXTRA = "mime_type";
    public static final String TITLE_EXTRA = "ITEM_TITLE";
    public static final String SUBTITLE_URI_EXTRA = "subtitle_uri";
    public static final String SUBTITLE_MIME_TYPE_EXTRA = "subtitle_mime_type";
    public static final String SUBTITLE_LANGUAGE_EXTRA = "subtitle_language";
    public static final String URI_LIST_EXTRA = "uri_list";

    private IntentUtil() {
    }

    /**
     * One item for the VIEW action (the intent's data), or one per URI of the "uri_list" extra for
     * VIEW_LIST. Subtitles named by the subtitle extras are attached to every item.
     */
    public static List<MediaItem> createMediaItemsFromIntent(Intent intent) {
        List<MediaItem> items = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        // VIEW_LIST needs both the action and the uri_list extra; otherwise the intent's data URI
        // is used, and with neither the result is an empty list. For example, VIEW_LIST with no
        // extra but a data URI yields one item.
        if (ACTION_VIEW_LIST.equals(intent.getAction()) && intent.hasExtra(URI_LIST_EXTRA)) {
            for (String text : intent.getStringArrayListExtra(URI_LIST_EXTRA)) {
                uris.add(Uri.parse(text));
            }
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        // Items keep the order of the URI list.
        for (Uri uri : uris) {
            items.add(createMediaItem(intent, uri));
        }
        return items;
    }

    private static MediaItem createMediaItem(Intent intent, Uri uri) {
        // The mime type extra is passed as read; it is null when absent.
        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(uri)
                .setMimeType(intent.getStringExtra(MIME_TYPE_EXTRA));
        String title = intent.getStringExtra(TITLE_EXTRA);
        // Metadata is attached only when a title extra is present.
        if (title != null) {
            builder.setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build());
        }
        String subtitleUri = intent.getStringExtra(SUBTITLE_URI_EXTRA);
        // A missing or empty subtitle URI means no subtitle track.
        if (subtitleUri != null && !subtitleUri.isEmpty()) {
            // The default selection flag marks this subtitle to be selected when no other
            // preference applies.
            MediaItem.SubtitleConfiguration subtitle =
                    new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUri))
                            .setMimeType(intent.getStringExtra(SUBTITLE_MIME_TYPE_EXTRA))
                            .setLanguage(intent.getStringExtra(SUBTITLE_LANGUAGE_EXTRA))
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build();
            // Each item carries exactly this one subtitle configuration.
            builder.setSubtitleConfigurations(Collections.singletonList(subtitle));
        }
        return builder.build();
    }
}
