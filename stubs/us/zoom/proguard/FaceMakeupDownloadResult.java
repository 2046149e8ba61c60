// Stand-in for the meeting SDK's FaceMakeupDownloadResult: the end of a video filter's download
package us.zoom.proguard;

public class FaceMakeupDownloadResult {
    private final boolean success;
    private final int type, index, errorCode;

    public FaceMakeupDownloadResult(boolean success, int type, int index, int errorCode) {
        this.success = success;
        this.type = type;
        this.index = index;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() { return success; }
    public int getType() { return type; }
    public int getIndex() { return index; }
    public int getErrorCode() { return errorCode; }
}
