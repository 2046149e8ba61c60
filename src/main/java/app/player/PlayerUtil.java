/*
 * Lazily creates the player's shared objects once and hands the same instances to every caller.
 * The playback data source and the download manager use one SimpleCache in the app's files
 * directory over one database provider, so content the manager downloads is played back from that
 * cache. All getters synchronize on the class, and the private helpers re-enter that lock when
 * called from them. The cached objects are built from the application context rather than the
 * caller's.
 */
package app.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.Executors;

/** The player's shared pieces: data sources over one download cache, the download tracker, renderers. */
public final class PlayerUtil {
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    private static DataSource.Factory dataSourceFactory;
    private static DefaultHttpDataSource.Factory httpDataSourceFactory;
    private static DatabaseProvider databaseProvider;
    private static File downloadDirectory;
    private static Cache downloadCache;
    private static DownloadManager downloadManager;
    private static DownloadTracker downloadTracker;

    private PlayerUtil() {
    }

    /** Extension renderers (when present) are preferred or only allowed, as asked. */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // True gives PREFER mode, where extension renderers come before the built-in ones; false
        // gives ON mode, where they are used after the built-in ones.
        int mode = preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        return new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(mode);
    }

    public static synchronized DefaultHttpDataSource.Factory getHttpDataSourceFactory() {
        if (httpDataSourceFactory == null) {
            // Redirects that switch protocol, such as http to https, are followed.
            httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        }
        return httpDataSourceFactory;
    }

    /** Reads through the download cache first, then from the network or local files. */
    public static synchronized DataSource.Factory getDataSourceFactory(Context context) {
        if (dataSourceFactory == null) {
            // The application context keeps the cached factory from holding an activity.
            context = context.getApplicationContext();
            DefaultDataSource.Factory upstream = new DefaultDataSource.Factory(context, getHttpDataSourceFactory());
            // With no write sink, playback only reads from the cache and never adds streamed data
            // to it, so the cache holds only what the download manager stored; on a cache read
            // error the read falls back to upstream.
            dataSourceFactory = new CacheDataSource.Factory()
                    .setCache(getDownloadCache(context))
                    .setUpstreamDataSourceFactory(upstream)
                    .setCacheWriteDataSinkFactory(null)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        }
        return dataSourceFactory;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        ensureDownloadManagerInitialized(context);
        return downloadManager;
    }

    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        ensureDownloadManagerInitialized(context);
        return downloadTracker;
    }

    private static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            File dir = new File(getDownloadDirectory(context), DOWNLOAD_CONTENT_DIRECTORY);
            // NoOpCacheEvictor never evicts, so downloaded content stays until it is removed.
            downloadCache = new SimpleCache(dir, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    private static synchronized void ensureDownloadManagerInitialized(Context context) {
        if (downloadManager == null) {
            context = context.getApplicationContext();
            // The executor has six threads for download work. The tracker is created with the
            // manager, so both getters return objects built together.
            downloadManager = new DownloadManager(context, getDatabaseProvider(context), getDownloadCache(context),
                    getHttpDataSourceFactory(), Executors.newFixedThreadPool(6));
            downloadTracker = new DownloadTracker(downloadManager);
        }
    }

    private static synchronized DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext());
        }
        return databaseProvider;
    }

    private static synchronized File getDownloadDirectory(Context context) {
        if (downloadDirectory == null) {
            downloadDirectory = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable; the internal
            // files directory is used then, and whichever is chosen is kept for later calls.
            if (downloadDirectory == null) {
                downloadDirectory = context.getFilesDir();
            }
        }
        return downloadDirectory;
    }
}
