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
}
