// Stand-in for the meeting SDK's MMSearchFilterParams: the filters a file search was given (chat, sender, file type, time range)
package com.belrozo.videobox.view.mm;

public class MMSearchFilterParams implements java.io.Serializable {
    private String searchInSelectedSessionId;
    private boolean ignoreSelectedSession;
    private String sentBySelectedJid;
    private int fileType;
    private long startTime;
    private long endTime;

    public String getSearchInSelectedSessionId() { return searchInSelectedSessionId; }
    public void setSearchInSelectedSessionId(String v) { searchInSelectedSessionId = v; }
    public boolean isIgnoreSelectedSession() { return ignoreSelectedSession; }
    public String getSentBySelectedJid() { return sentBySelectedJid; }
    public void setSentBySelectedJid(String v) { sentBySelectedJid = v; }
    public int getFileType() { return fileType; }
    public void setFileType(int v) { fileType = v; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long v) { startTime = v; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long v) { endTime = v; }

    // session files
    /** The filters button's words: how many filters are set (sender, file type, time). */
    public String getFiltersCountText() {
        int n = (sentBySelectedJid != null && !sentBySelectedJid.isEmpty() && !"search_member_selected_type_anyone_jid".equals(sentBySelectedJid) ? 1 : 0)
                + (fileType != 0 ? 1 : 0) + (startTime > 0 || endTime > 0 ? 1 : 0);
        return n == 0 ? "Filters" : "Filters (" + n + ")";
    }
}
