// Stand-in for the meeting SDK's AnnoPath: a point of a drawn path (older form)
package com.belrozo.annotate.render;

public class AnnoPath {
    public float x;
    public float y;
}
