// Stand-in for the meeting SDK's ZoomMessage: one chat message (native in the SDK), as the host sets it
package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMZoomFile;

import java.util.ArrayList;
import java.util.List;

public class ZoomMessage {
    private final String messageId;
    private final String senderJid;
    private final long serverTime;
    private final int messageType;
    private final CharSequence body;
    private final List<MMZoomFile> files = new ArrayList<>();
    private long audioLength;
    private boolean e2e;
    private int messageState = 1;
    private boolean deletedThread;
    private IMProtos.FileIntegrationShareInfo shareInfo;
    private MMMessageItem.MeetingCardSummaryInfo cardSummary;
    private MMMessageItem.MeetingCardPostInfo cardPost;
    private int cardState;
    private int cardChatType;

    /** A file in a chat's message. */
    public static class FileInfo {
        public String name;
        public long size;
    }

    public ZoomMessage(String messageId, String senderJid, long serverTime, int messageType, CharSequence body) {
        this.messageId = messageId;
        this.senderJid = senderJid;
        this.serverTime = serverTime;
        this.messageType = messageType;
        this.body = body;
    }

    public String getMessageID() {
        return messageId;
    }

    public String getSenderID() {
        return senderJid;
    }

    public long getServerSideTime() {
        return serverTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public CharSequence getBody() {
        return body;
    }

    /** The host's setters: files, voice length, end-to-end state, deleted thread, shared file, meeting card. */
    public ZoomMessage addFile(MMZoomFile file) {
        files.add(file);
        file.setOwnerJid(senderJid);
        return this;
    }

    public ZoomMessage setAudioLength(long seconds) {
        audioLength = seconds;
        return this;
    }

    /** Every type the stand-in knows how to show. */
    public boolean couldReallySupport() {
        return messageType >= 0 && messageType <= 88;
    }

    public boolean isE2EMessage() {
        return e2e;
    }

    public int getMessageState() {
        return messageState;
    }

    public boolean IsDeletedThread() {
        return deletedThread;
    }

    public FileInfo getFileInfo(int index) {
        if (index >= files.size()) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.name = files.get(index).getFileName();
        return info;
    }

    public List<MMZoomFile> getAllMMZoomFiles() {
        return files;
    }

    public long getAudioLength(int index) {
        return audioLength;
    }

    public IMProtos.FileIntegrationShareInfo getFileIntegrationShareInfo() {
        return shareInfo;
    }

    public MMMessageItem.MeetingCardSummaryInfo getMeetingCardSummaryInfo() {
        return cardSummary;
    }

    public MMMessageItem.MeetingCardPostInfo getMeetingCardPostInfo() {
        return cardPost;
    }

    public int getMeetingCardState() {
        return cardState;
    }

    public int getMeetCardChatType() {
        return cardChatType;
    }
}
