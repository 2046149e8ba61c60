// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2, not served by Maven Central); only the members the app calls.
package com.tonyodev.fetch2;

import android.net.Uri;

import com.tonyodev.fetch2core.Extras;

import java.io.File;

/** A request as the download manager tracks it: status, bytes done and total, last error. */
public class Download {
    private final Request request;
    private volatile Status status = Status.ADDED;
    private volatile long downloaded;
    private volatile long total = -1;
    private volatile Error error = Error.NONE;

    Download(Request request) {
        this.request = request;
    }

    Request getRequest() {
        return request;
    }

    public int getId() {
        return request.getId();
    }

    public String getUrl() {
        return request.getUrl();
    }

    public String getFile() {
        return request.getFile();
    }

    public Uri getFileUri() {
        return Uri.fromFile(new File(request.getFile()));
    }

    public String getTag() {
        return request.getTag();
    }

    public Extras getExtras() {
        return request.getExtras();
    }

    public Priority getPriority() {
        return request.getPriority();
    }

    public NetworkType getNetworkType() {
        return request.getNetworkType();
    }

    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public long getDownloaded() {
        return downloaded;
    }

    void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getTotal() {
        return total;
    }

    void setTotal(long total) {
        this.total = total;
    }

    public Error getError() {
        return error;
    }

    void setError(Error error) {
        this.error = error;
    }

    /** Percent done, or -1 while the total is unknown. */
    public int getProgress() {
        if (total <= 0) {
            return status == Status.COMPLETED ? 100 : -1;
        }
        return (int) Math.min(100, downloaded * 100 / total);
    }
}
