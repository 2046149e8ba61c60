// Stand-in for the meeting SDK's AnnoLayerType: the whiteboard's drawing layers (content, and the feedback layer of strokes being drawn)
package com.belrozo.annotate.enums;

public enum AnnoLayerType {
    CONTENT, FEEDBACK
}
