// Stand-in for the meeting SDK's UrlLaunchErrorCode: the error code that comes with a chat link launch event
package com.belrozo.videobox.ptapp;

public enum UrlLaunchErrorCode {
    NO_ERROR, NOT_SIGNED_IN, OTHER_ACCOUNT, BAD_LINK
}
