// Stand-in for the meeting SDK's ConfStatusData: a meeting command's status: the command and its result
package us.zoom.proguard;

public class ConfStatusData {
    private final int cmdType;
    private final long ret;

    public ConfStatusData(int cmdType, long ret) {
        this.cmdType = cmdType;
        this.ret = ret;
    }

    public int getCmdType() {
        return cmdType;
    }

    @Override
    public String toString() {
        return "cmd " + cmdType + " = " + ret;
    }

    // the conference screen's sessions: the command, and its result as a value or as the data it carries
    public int getCmd() {
        return cmdType;
    }

    public long getValue() {
        return ret;
    }

    public long getData() {
        return ret;
    }
}
