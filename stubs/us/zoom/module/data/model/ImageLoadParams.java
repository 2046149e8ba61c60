// Stand-in for the meeting SDK's ImageLoadParams: the SDK image loader's other parameter type (the same fields)
package us.zoom.module.data.model;

import android.widget.ImageView;

public class ImageLoadParams extends ImageLoadParam {
    public ImageLoadParams(ImageView imageView, int width, int height, int defaultResId, String path, String name, String userId, CornerParam cornerParam) {
        super(imageView, width, height, defaultResId, path, name, userId, cornerParam);
    }

    public static class CornerParam extends ImageLoadParam.CornerParam {
        public CornerParam(float radiusRate, int borderColor, boolean round, int borderWidth) {
            super(radiusRate, borderColor, round, borderWidth);
        }
    }
}
