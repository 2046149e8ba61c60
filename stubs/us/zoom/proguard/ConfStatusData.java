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

    public long getRet() {
        return ret;
    }

    @Override
    public String toString() {
        return "cmd " + cmdType + " = " + ret;
    }
}
