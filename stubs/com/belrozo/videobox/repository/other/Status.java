// Stand-in for the meeting SDK's Status: where a messenger request stands
package com.belrozo.videobox.repository.other;

public enum Status {
    LOADING, SUCCESS, ERROR
}
