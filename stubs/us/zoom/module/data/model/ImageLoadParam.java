// Stand-in for the meeting SDK's ImageLoadParam: what the SDK's image loader gets: the view, its size, the placeholder and the image's file
package us.zoom.module.data.model;

import android.widget.ImageView;

public class ImageLoadParam {
    public final ImageView imageView;
    public final int width, height, defaultResId;
    public final String path, name, userId;
    public final CornerParam cornerParam;

    public ImageLoadParam(ImageView imageView, int width, int height, int defaultResId, String path, String name, String userId, CornerParam cornerParam) {
        this.imageView = imageView;
        this.width = width;
        this.height = height;
        this.defaultResId = defaultResId;
        this.path = path;
        this.name = name;
        this.userId = userId;
        this.cornerParam = cornerParam;
    }

    /** Rounded corners: radius as a share of the size, border colour, whether round, border width. */
    public static class CornerParam {
        public final float radiusRate;
        public final int borderColor, borderWidth;
        public final boolean round;

        public CornerParam(float radiusRate, int borderColor, boolean round, int borderWidth) {
            this.radiusRate = radiusRate;
            this.borderColor = borderColor;
            this.round = round;
            this.borderWidth = borderWidth;
        }
    }
}
