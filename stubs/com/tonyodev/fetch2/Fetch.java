// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2, not served by Maven Central); only the members the app calls.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A download manager: requests are queued and downloaded over HTTP(S) into their files, at most
 * the configured number at once, a failed one retried up to the configured number of times.
 * Listeners and result callbacks run on the main thread. State is kept in memory only.
 */
public class Fetch {
    public static final Impl Impl = new Impl();

    /**
     * The progress interval is fixed at 500 ms in this stub. Fetch2 lets the configuration set the
     * interval between progress reports.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final FetchConfiguration configuration;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Download> downloads = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, Future<?>> running = Collections.synchronizedMap(new LinkedHashMap<>());
    private final CopyOnWriteArraySet<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private volatile boolean closed = false;

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.executor = Executors.newFixedThreadPool(configuration.getConcurrentLimit());
    }

    public FetchConfiguration getFetchConfiguration() {
        return configuration;
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Stops every running download; this instance takes no new work afterwards. */
    public void close() {
        closed = true;
        listeners.clear();
        executor.shutdownNow();
    }

    /** Tells func whether any download is queued or running (or, with includeAddedDownloads, just added). */
    public Fetch hasActiveDownloads(boolean includeAddedDownloads, Func<Boolean> func) {
        boolean active = false;
        synchronized (downloads) {
            for (Download download : downloads.values()) {
                Status status = download.getStatus();
                if (status == Status.QUEUED || status == Status.DOWNLOADING || (includeAddedDownloads && status == Status.ADDED)) {
                    active = true;
                    break;
                }
            }
        }
        boolean result = active;
        mainHandler.post(() -> func.call(result));
        return this;
    }

    /** Queues the request; func gets it back once queued, func2 gets the error when it can't be. */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        if (closed) {
            // This stub throws IllegalStateException on a closed instance. Fetch2 throws its own
            // FetchException instead, so code that catches that type will not see this error.
            throw new IllegalStateException("This fetch instance has been closed");
        }
        Download existing = downloads.get(request.getId());
        if (existing != null && (existing.getStatus() == Status.QUEUED || existing.getStatus() == Status.DOWNLOADING)) {
            if (func2 != null) {
                mainHandler.post(() -> func2.call(Error.REQUEST_ALREADY_EXIST));
            }
            return this;
        }
        Download download = new Download(request);
        downloads.put(request.getId(), download);
        notify(listener -> listener.onAdded(download));
        start(download);
        if (func != null) {
            mainHandler.post(() -> func.call(request));
        }
        return this;
    }

    /** Restarts a paused or queued download from the beginning of what is missing. */
    public Fetch resume(int id) {
        Download download = downloads.get(id);
        if (download != null && !closed && (download.getStatus() == Status.PAUSED || download.getStatus() == Status.QUEUED)
                && !running.containsKey(id)) {
            start(download);
            notify(listener -> listener.onResumed(download));
        }
        return this;
    }

    public Fetch pause(int id) {
        Download download = downloads.get(id);
        if (download != null && stop(download, Status.PAUSED)) {
            notify(listener -> listener.onPaused(download));
        }
        return this;
    }

    public Fetch cancel(int id) {
        Download download = downloads.get(id);
        if (download != null && stop(download, Status.CANCELLED)) {
            notify(listener -> listener.onCancelled(download));
        }
        return this;
    }

    /** Forgets the download but keeps its file. */
    public Fetch remove(int id) {
        Download download = downloads.remove(id);
        if (download != null) {
            stop(download, Status.REMOVED);
            download.setStatus(Status.REMOVED);
            notify(listener -> listener.onRemoved(download));
        }
        return this;
    }

    /** Forgets the download and deletes its file. */
    public Fetch delete(int id) {
        Download download = downloads.remove(id);
        if (download != null) {
            stop(download, Status.DELETED);
            download.setStatus(Status.DELETED);
            new File(download.getFile()).delete();
            notify(listener -> listener.onDeleted(download));
        }
        return this;
    }

    public Fetch getDownloads(Func<List<Download>> func) {
        List<Download> copy;
        synchronized (downloads) {
            copy = new ArrayList<>(downloads.values());
        }
        mainHandler.post(() -> func.call(copy));
        return this;
    }

    /**
     * This stub ignores the request's priority and network type, and the thread pool starts queued
     * tasks in submission order. Fetch2 starts higher-priority requests first and holds a download
     * until its allowed network type is available.
     */
    private void start(Download download) {
        download.setStatus(Status.QUEUED);
        download.setError(Error.NONE);
        // Because the network is never checked here, waitingOnNetwork is always false and this
        // file never calls onWaitingForNetwork.
        notify(listener -> listener.onQueued(download, false));
        running.put(download.getId(), executor.submit(() -> run(download)));
    }

    private boolean stop(Download download, Status status) {
        Future<?> future = running.remove(download.getId());
        if (download.getStatus() != Status.QUEUED && download.getStatus() != Status.DOWNLOADING) {
            return false;
        }
        download.setStatus(status);
        if (future != null) {
            future.cancel(true);
        }
        return true;
    }

    private void run(Download download) {
        int attempts = 0;
        while (true) {
            try {
                transfer(download);
                running.remove(download.getId());
                if (download.getStatus() == Status.DOWNLOADING) {
                    download.setStatus(Status.COMPLETED);
                    notify(listener -> listener.onCompleted(download));
                }
                return;
            } catch (IOException | RuntimeException e) {
                boolean active = download.getStatus() == Status.DOWNLOADING || download.getStatus() == Status.QUEUED;
                if (!active || Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (attempts++ < configuration.getAutoRetryMaxAttempts() && !(e instanceof HttpStatusException)) {
                    continue;
                }
                running.remove(download.getId());
                Error error = e instanceof HttpStatusException ? ((HttpStatusException) e).error : Error.UNKNOWN_IO_ERROR;
                download.setStatus(Status.FAILED);
                download.setError(error);
                notify(listener -> listener.onError(download, error, e));
                return;
            }
        }
    }

    /** Downloads into the file, going on from the bytes already there when the server allows it. */
    private void transfer(Download download) throws IOException {
        File file = new File(download.getFile());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new HttpStatusException(Error.WRITE_PERMISSION_DENIED, "cannot create " + parent);
        }
        long existing = file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(download.getUrl()).openConnection();
        connection.setInstanceFollowRedirects(true);
        if (existing > 0) {
            connection.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new HttpStatusException(Error.HTTP_NOT_FOUND, "HTTP 404");
            } else if (code < 200 || code >= 300) {
                throw new HttpStatusException(Error.UNKNOWN, "HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long length = connection.getContentLengthLong();
            download.setDownloaded(append ? existing : 0);
            download.setTotal(length < 0 ? -1 : (append ? existing : 0) + length);
            download.setStatus(Status.DOWNLOADING);
            DownloadBlock block = new Block(download);
            notify(listener -> listener.onStarted(download, Collections.singletonList(block), 1));
            long lastReport = 0;
            long startTime = System.currentTimeMillis();
            long startBytes = download.getDownloaded();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (download.getStatus() != Status.DOWNLOADING || Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    download.setDownloaded(download.getDownloaded() + read);
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long elapsed = Math.max(1, now - startTime);
                        long bytesPerSecond = (download.getDownloaded() - startBytes) * 1000 / elapsed;
                        long eta = download.getTotal() > 0 && bytesPerSecond > 0
                                ? (download.getTotal() - download.getDownloaded()) * 1000 / bytesPerSecond : -1;
                        notify(listener -> listener.onDownloadBlockUpdated(download, block, 1));
                        notify(listener -> listener.onProgress(download, eta, bytesPerSecond));
                    }
                }
            }
            if (download.getTotal() < 0) {
                download.setTotal(download.getDownloaded());
            }
        } finally {
            connection.disconnect();
        }
    }

    private void notify(ListenerCall call) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                call.on(listener);
            }
        });
    }

    private interface ListenerCall {
        void on(FetchListener listener);
    }

    private static final class HttpStatusException extends IOException {
        final Error error;

        HttpStatusException(Error error, String message) {
            super(message);
            this.error = error;
        }
    }

    private static final class Block implements DownloadBlock {
        private final Download download;

        Block(Download download) {
            this.download = download;
        }

        public int getDownloadId() {
            return download.getId();
        }

        public int getBlockPosition() {
            return 0;
        }

        public long getStartByte() {
            return 0;
        }

        public long getEndByte() {
            return download.getTotal();
        }

        public long getDownloadedBytes() {
            return download.getDownloaded();
        }

        public int getProgress() {
            return download.getProgress();
        }
    }

    /** The default instance, made from the configuration set once at start-up. */
    public static final class Impl {
        private FetchConfiguration defaultConfiguration;
        private Fetch defaultInstance;

        private Impl() {
        }

        public synchronized void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
            this.defaultConfiguration = configuration;
        }

        public synchronized FetchConfiguration getDefaultFetchConfiguration() {
            return defaultConfiguration;
        }

        /** A closed default instance is replaced by a new one with the same configuration. */
        public synchronized Fetch getDefaultInstance() {
            if (defaultConfiguration == null) {
                throw new IllegalStateException("Global Fetch Configuration not set");
            }
            if (defaultInstance == null || defaultInstance.isClosed()) {
                defaultInstance = new Fetch(defaultConfiguration);
            }
            return defaultInstance;
        }

        public Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }
}
