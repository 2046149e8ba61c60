// Stand-in for the meeting SDK's VideoRenderer: the kinds of video renderer a view asks for (the stand-in renders none)
package com.belrozo.videobox.view.video;

public class VideoRenderer {
    public enum Type {
        Thumbnail
    }
}
