// Stand-in for the meeting SDK's ChatProtEventType: what the main app core reports after it was asked to launch a chat link
package com.belrozo.videobox.ptapp;

public enum ChatProtEventType {
    PT_CHATPROTOCOL_ACTIVATESESSION, PT_CHATPROTOCOL_SHOWLOGINUI, PT_CHATPROTOCOL_SWITCHACCOUNTDLG, PT_CHATPROTOCOL_URLLAUNCHFAILED
}
