// Stand-in for the meeting SDK's AnnotationProtos: the whiteboard core's messages (protocol buffers in the SDK; plain values here)
package com.belrozo.annotate.protos;

public final class AnnotationProtos {
    private AnnotationProtos() {
    }

    /** A collaborator of a whiteboard: 0 owner, 2 editor, 3 commenter, 4 viewer. */
    public static final class AnnoUserInfo {
        private final String id, name, avatar;
        private final int role;
        private final long index;

        public AnnoUserInfo(String id, String name, String avatar, int role, long index) {
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.role = role;
            this.index = index;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public String getAvatar() { return avatar; }
        public int getRole() { return role; }
        public long getIndex() { return index; }
    }

    /** A contact the whiteboard may be shared with. */
    public static final class CloudWBContact {
        private final String id, displayName, email;

        public CloudWBContact(String id, String displayName, String email) {
            this.id = id;
            this.displayName = displayName;
            this.email = email;
        }

        public String getId() { return id; }
        public String getDisplayName() { return displayName; }
        public String getEmail() { return email; }
    }

    // what the whiteboard core hands its renderer to draw (the stand-in encodes a list with Java serialization)
    public static final class DrawInfoList implements java.io.Serializable {
        public final java.util.List<DrawInfo> drawInfo = new java.util.ArrayList<>();

        /**
         * Protocol buffer generated getters for a repeated field return an unmodifiable list, but
         * this one returns the live ArrayList, so a caller that adds to or removes from it changes
         * this message, where the generated getter would throw UnsupportedOperationException.
         */
        public java.util.List<DrawInfo> getDrawInfoList() { return drawInfo; }

        public byte[] toByteArray() throws java.io.IOException {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            return bytes.toByteArray();
        }

        /**
         * Generated protocol buffer parseFrom reads the protobuf wire format and throws only
         * InvalidProtocolBufferException, an IOException. This one reads Java serialization, fails
         * on any bytes that ObjectOutputStream did not write, and can also throw
         * ClassNotFoundException.
         */
        public static DrawInfoList parseFrom(byte[] bytes) throws java.io.IOException, ClassNotFoundException {
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes))) {
                return (DrawInfoList) in.readObject();
            }
        }
    }

    /** Cleared drawings (nothing of it is read). */
    public static final class ClearDrawInfoList implements java.io.Serializable {
        public static ClearDrawInfoList parseFrom(byte[] bytes) throws java.io.IOException, ClassNotFoundException {
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes))) {
                return (ClearDrawInfoList) in.readObject();
            }
        }
    }

    /** One drawing: one of its parts is set. */
    public static final class DrawInfo implements java.io.Serializable {
        public StrokeLineInfo strokeLine;
        public DrawRectangleInfo rectangle;
        public DrawEllipseInfo ellipse;
        public DrawPathInfo path;
        public DrawGradientPathInfo gradientPath;
        public DrawTextInfo text;
        public DrawImageInfo image;

        /**
         * Generated protocol buffer getters never return null for an unset message field; they
         * give that field's default instance. These getters return null when the part is unset, so
         * callers must check the matching has method before reading a part.
         */
        public boolean hasStrokeLineInfo() { return strokeLine != null; }
        public StrokeLineInfo getStrokeLineInfo() { return strokeLine; }
        public boolean hasDrawRectangleInfo() { return rectangle != null; }
        public DrawRectangleInfo getDrawRectangleInfo() { return rectangle; }
        public boolean hasDrawEllipseInfo() { return ellipse != null; }
        public DrawEllipseInfo getDrawEllipseInfo() { return ellipse; }
        public boolean hasDrawPathInfo() { return path != null; }
        public DrawPathInfo getDrawPathInfo() { return path; }
        public boolean hasDrawGradientPathInfo() { return gradientPath != null; }
        public DrawGradientPathInfo getDrawGradientPathInfo() { return gradientPath; }
        public boolean hasDrawTextInfo() { return text != null; }
        public DrawTextInfo getDrawTextInfo() { return text; }
        public boolean hasDrawImageInfo() { return image != null; }
        public DrawImageInfo getDrawImageInfo() { return image; }
    }

    /** Stroke style shared by lines, shapes and paths. */
    public static class StrokeStyle implements java.io.Serializable {
        public boolean stroke;
        public float width;
        public int color, alpha = 255, capStyle, lineJoin, dashPattern;

        public boolean getBStroke() { return stroke; }
        public float getWidth() { return width; }
        public int getColor() { return color; }
        public int getAlpha() { return alpha; }
        public int getCapStyle() { return capStyle; }
        public int getLineJoin() { return lineJoin; }
        public int getDashPattern() { return dashPattern; }
    }

    public static final class StrokeLineInfo extends StrokeStyle {
        public float startX, startY, endX, endY;

        public float getStartPointX() { return startX; }
        public float getStartPointY() { return startY; }
        public float getEndPointX() { return endX; }
        public float getEndPointY() { return endY; }
    }

    public static final class DrawRectangleInfo extends StrokeStyle {
        public float left, top, right, bottom;

        public float getLeft() { return left; }
        public float getTop() { return top; }
        public float getRight() { return right; }
        public float getBottom() { return bottom; }
    }

    public static final class DrawEllipseInfo extends StrokeStyle {
        public float startX, startY, endX, endY;

        public float getStartX() { return startX; }
        public float getStartY() { return startY; }
        public float getEndX() { return endX; }
        public float getEndY() { return endY; }
    }

    /** A point of a drawn path. */
    public static final class DrawAnnoPath implements java.io.Serializable {
        public final float x, y;

        public DrawAnnoPath(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static final class DrawPathInfo extends StrokeStyle {
        public final java.util.List<DrawAnnoPath> points = new java.util.ArrayList<>();

        public java.util.List<DrawAnnoPath> getDrawAnnoPathList() { return points; }
    }

    public static final class DrawAnnoGradientBrush implements java.io.Serializable {
        public int brushType;
        public final java.util.List<Integer> colors = new java.util.ArrayList<>();
        public final java.util.List<Float> stops = new java.util.ArrayList<>();
        public float left, top, right, bottom, centerX, centerY, radius;

        public int getBrushType() { return brushType; }
        public java.util.List<Integer> getColorListList() { return colors; }
        public java.util.List<Float> getLocalListList() { return stops; }
        public float getLeft() { return left; }
        public float getTop() { return top; }
        public float getRight() { return right; }
        public float getBottom() { return bottom; }
        public float getCenterPosX() { return centerX; }
        public float getCenterPosY() { return centerY; }
        public float getRadius() { return radius; }
    }

    public static final class DrawGradientPathInfo implements java.io.Serializable {
        public final java.util.List<DrawAnnoPath> points = new java.util.ArrayList<>();
        public DrawAnnoGradientBrush brush;

        public java.util.List<DrawAnnoPath> getDrawAnnoPathList() { return points; }
        public DrawAnnoGradientBrush getDrawAnnoGradientBrush() { return brush; }
    }

    public static final class DrawTextInfo implements java.io.Serializable {
        public String text;
        public float left, top, right, bottom;
        public int color, fontSize, textAlignment;
        public boolean bold, italic, underline, wordWrap;

        public String getText() { return text; }
        public float getLeft() { return left; }
        public float getTop() { return top; }
        public float getRight() { return right; }
        public float getBottom() { return bottom; }
        public int getColor() { return color; }
        public int getFontSize() { return fontSize; }
        public boolean getIsBold() { return bold; }
        public boolean getIsItalic() { return italic; }
        public boolean getIsUnderLine() { return underline; }
        public boolean getWordWarp() { return wordWrap; }
        public int getTextAlignment() { return textAlignment; }
    }

    public static final class DrawImageInfo implements java.io.Serializable {
        public float left, top, right, bottom;
        public String imagePath;

        public float getLeft() { return left; }
        public float getTop() { return top; }
        public float getRight() { return right; }
        public float getBottom() { return bottom; }
        public String getImagePath() { return imagePath; }
    }
}
