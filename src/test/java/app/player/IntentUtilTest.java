/*
 * Checks that IntentUtil.createMediaItemsFromIntent builds one MediaItem, with its subtitle
 * settings, from an ACTION_VIEW intent. It also checks that an ACTION_VIEW_LIST intent yields one
 * item per address in URI_LIST_EXTRA. Subtitles come from three extras with plain key names, and
 * an empty subtitle address yields no subtitle configuration.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilTest {

    @Test
    public void playerIntentGivesItsVideoWithTheChosenCaptions() {
        // The intent's data URI becomes the item's URI. The three subtitle extras together form
        // its single subtitle configuration.
        Intent intent = new Intent(IntentUtil.ACTION_VIEW, Uri.parse("https://media.example/v/1.m3u8"));
        intent.putExtra("subtitle_uri", "https://media.example/v/1/en.vtt");
        intent.putExtra("subtitle_mime_type", "text/vtt");
        intent.putExtra("subtitle_language", "en");

        List<MediaItem> items = IntentUtil.createMediaItemsFromIntent(intent);

        assertEquals(1, items.size());
        MediaItem.LocalConfiguration config = items.get(0).localConfiguration;
        assertEquals(Uri.parse("https://media.example/v/1.m3u8"), config.uri);
        assertEquals(1, config.subtitleConfigurations.size());
        assertEquals("en", config.subtitleConfigurations.get(0).language);
    }

    @Test
    public void listIntentGivesOneItemPerAddressAndNoCaptionsWhenCleared() {
        ArrayList<String> uris = new ArrayList<>();
        uris.add("https://media.example/a.mp4");
        uris.add("https://media.example/b.mp4");
        Intent intent = new Intent(IntentUtil.ACTION_VIEW_LIST);
        intent.putStringArrayListExtra(IntentUtil.URI_LIST_EXTRA, uris);
        // An empty subtitle address leaves the items without captions. Items keep the list's
        // order, so index 1 holds b.mp4.
        intent.putExtra("subtitle_uri", "");

        List<MediaItem> items = IntentUtil.createMediaItemsFromIntent(intent);

        assertEquals(2, items.size());
        assertEquals(Uri.parse("https://media.example/b.mp4"), items.get(1).localConfiguration.uri);
        assertTrue(items.get(0).localConfiguration.subtitleConfigurations.isEmpty());
    }
}
