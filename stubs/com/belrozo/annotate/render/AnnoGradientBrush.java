// Stand-in for the meeting SDK's AnnoGradientBrush: a path's brush (older form): solid, bitmap, linear or radial gradient
package com.belrozo.annotate.render;

public class AnnoGradientBrush {
    public enum AnnoBrushType {
        kAnnoBrushTypeSolid, kAnnoBrushTypeBitmap, kAnnoBrushTypeLinearGradiant, kAnnoBrushTypeRadialGradiant
    }

    public int brushType;
    public int[] colorList = new int[0];
    public float[] localList = new float[0];
    public float left, top, right, bottom;
    public float centerPosX, centerposY, radius;
}
