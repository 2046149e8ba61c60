// Stand-in for the meeting SDK's IMProtos: plain values for the messenger's protocol messages
package com.belrozo.videobox.ptapp;

public final class IMProtos {
    private IMProtos() {
    }

    /** A file shared from a file service (its name as shown in the chat). */
    public static class FileIntegrationShareInfo {
        private final String fileName;

        public FileIntegrationShareInfo(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /** What a file search asks for (the messenger's search filter). */
    public static final class FileSearchFilter {
        private final Builder b;

        private FileSearchFilter(Builder b) {
            this.b = b;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getKeyWord() { return b.keyWord; }
        public int getResourceType() { return b.resourceType; }
        public String getSessionId() { return b.sessionId; }
        public String getSenderJid() { return b.senderJid; }
        public boolean getOnlyP2P() { return b.onlyP2P; }
        public String getSendbyId() { return b.sendbyId; }
        public boolean getIsStarred() { return b.starred; }
        public int getPageSize() { return b.pageSize; }
        public int getFileType() { return b.fileType; }
        public int getSortType() { return b.sortType; }
        public long getStartTime() { return b.startTime; }
        public long getEndTime() { return b.endTime; }

        public static final class Builder {
            private String keyWord = "", parentId = "", searchAfter = "", sessionId = "", senderJid = "", sendbyId = "";
            private int resourceType, pageSize, type, sortType, fileType;
            private long startTime, endTime;
            private boolean onlyP2P, starred;

            public String getKeyWord() { return keyWord; }
            public void setKeyWord(String v) { keyWord = v; }
            public String getParentId() { return parentId; }
            public void setParentId(String v) { parentId = v; }
            public String getSearchAfter() { return searchAfter; }
            public void setSearchAfter(String v) { searchAfter = v; }
            public String getSessionId() { return sessionId; }
            public void setSessionId(String v) { sessionId = v; }
            public String getSenderJid() { return senderJid; }
            public void setSenderJid(String v) { senderJid = v; }
            public String getSendbyId() { return sendbyId; }
            public void setSendbyId(String v) { sendbyId = v; }
            public int getResourceType() { return resourceType; }
            public void setResourceType(int v) { resourceType = v; }
            public int getPageSize() { return pageSize; }
            public void setPageSize(int v) { pageSize = v; }
            public int getType() { return type; }
            public void setType(int v) { type = v; }
            public int getSortType() { return sortType; }
            public void setSortType(int v) { sortType = v; }
            public int getFileType() { return fileType; }
            public void setFileType(int v) { fileType = v; }
            public long getStartTime() { return startTime; }
            public void setStartTime(long v) { startTime = v; }
            public long getEndTime() { return endTime; }
            public void setEndTime(long v) { endTime = v; }
            public void setOnlyP2P(boolean v) { onlyP2P = v; }
            public void setIsStarred(boolean v) { starred = v; }
            /**
             * addChannelType and addAllChannelType drop their argument in this stub, unlike a
             * protobuf builder, which appends the values to the repeated field; the setters here
             * also return void rather than the builder, so calls cannot be chained.
             */
            public void addChannelType(int v) { }
            public void addAllChannelType(Iterable<Integer> v) { }

            /**
             * build wraps this builder itself instead of copying its values, so a setter called
             * after build still changes the filter it returned, unlike a protobuf message, which
             * is fixed once built; parentId, searchAfter and type never reach the filter either,
             * as it has no getters for them.
             */
            public FileSearchFilter build() {
                return new FileSearchFilter(this);
            }
        }
    }

    /** A file a search found. */
    public static final class FileFilterSearchResult {
        private final String fileName, sessionId, ownerJid;
        private final long timeStamp;

        public FileFilterSearchResult(String fileName, String sessionId, String ownerJid, long timeStamp) {
            this.fileName = fileName;
            this.sessionId = sessionId;
            this.ownerJid = ownerJid;
            this.timeStamp = timeStamp;
        }

        public String getFileName() { return fileName; }
        public String getSessionId() { return sessionId; }
        public String getOwnerJid() { return ownerJid; }
        public long getTimeStamp() { return timeStamp; }

        // session files
        private String fileId;

        public FileFilterSearchResult(String fileId, String fileName, String sessionId, String ownerJid, long timeStamp) {
            this(fileName, sessionId, ownerJid, timeStamp);
            this.fileId = fileId;
        }

        /** The file's web id (MMZoomFile.getWebID). */
        public String getFileId() { return fileId; }
    }

    /** A page of a file search's results. */
    public static final class FileFilterSearchResults {
        private final java.util.List<FileFilterSearchResult> results;

        public FileFilterSearchResults(java.util.List<FileFilterSearchResult> results) {
            this.results = results;
        }

        public java.util.List<FileFilterSearchResult> getSearchInfoList() { return results; }
    }
}
