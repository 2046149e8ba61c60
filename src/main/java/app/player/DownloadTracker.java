/*
 * Mirrors the download manager's downloads in a URI-keyed map, filled from the download index at
 * construction and then kept current by a listener. Queries answer only for downloads whose state
 * is completed.
 */
package app.player;

import android.net.Uri;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.io.IOException;
import java.util.HashMap;

/** Keeps the player's finished downloads (by URI) in step with the download manager. */
public class DownloadTracker {
    private final HashMap<Uri, Download> downloads = new HashMap<>();
    private final DownloadIndex downloadIndex;

    public DownloadTracker(DownloadManager downloadManager) {
        downloadIndex = downloadManager.getDownloadIndex();
        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
                // One entry per URI: each change replaces the previous Download, so the map holds
                // its latest state.
                downloads.put(download.request.uri, download);
            }

            @Override
            public void onDownloadRemoved(DownloadManager manager, Download download) {
                downloads.remove(download.request.uri);
            }
        });
        // Loaded after the listener is attached, so the index read and later changes both feed the
        // same map.
        loadDownloads();
    }

    public boolean isDownloaded(Uri uri) {
        Download download = downloads.get(uri);
        // A queued, running, failed or removed download counts as not downloaded.
        return download != null && download.state == Download.STATE_COMPLETED;
    }

    /** The request of a finished download of this URI, or null. */
    public DownloadRequest getDownload(Uri uri) {
        Download download = downloads.get(uri);
        return download != null && download.state == Download.STATE_COMPLETED ? download.request : null;
    }

    private void loadDownloads() {
        try (DownloadCursor cursor = downloadIndex.getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                downloads.put(download.request.uri, download);
            }
        } catch (IOException e) {
            // A failed index read leaves whatever entries were read before it; later changes still
            // arrive through the listener.
            e.printStackTrace();
        }
    }
}
