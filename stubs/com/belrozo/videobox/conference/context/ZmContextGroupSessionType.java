// Stand-in for the meeting SDK's ZmContextGroupSessionType: which group of the conference screen's sessions starts (plain value)
package com.belrozo.videobox.conference.context;

public enum ZmContextGroupSessionType {
    Conf_Main
}
