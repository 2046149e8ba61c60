/*
 * Serializable holder for one download: a numeric id, a status string, a list position and a
 * progress value. Each field has a setter; id, status and position also have getters, and nothing
 * here ties the fields together.
 */
package app.common;

import java.io.Serializable;

public class DownloadRecord implements Serializable {
    private int position;
    private double progress;

    public int getDownloadId() {
        return downloadId;
    }

    private int downloadId;

    public String getStatus() {
        return status;
    }

    private String status;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
