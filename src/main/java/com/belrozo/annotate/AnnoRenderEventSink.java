/*
 * Turns annotation drawing calls into Android paint objects and posts them to an
 * AnnoRenderImplement as Messages, each with a numeric code and a Bundle. A native peer is created
 * in the constructor, and its handle is kept in mNativeHandle until release or finalize frees it.
 * receiveDrawInfoList decodes a protobuf batch and sends each shape through the same public draw
 * methods. All of those methods share getPaint and getTextPaint for the color, cap and join
 * conversion. Transform, pick and bitmap-cache calls go to the renderer, and the transform also
 * goes to the annotation manager.
 */
package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;

import com.belrozo.annotate.enums.AnnoLayerType;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.render.AnnoGradientBrush;
import com.belrozo.annotate.render.AnnoPath;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZmBaseApplication;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class AnnoRenderEventSink implements ZmAnnotationMgr.IAnnoModule {
    private static final String TAG = "Annotate_Log_AnnoRenderEventSink";
    /**
     * Zero means there is no native peer, either because nativeInit failed or because release
     * already ran. release and finalize only call nativeUninit while it is nonzero.
     */
    private long mNativeHandle;
    /**
     * These bounds only feed IMAGE_MAX_AREA, which is 1280 * 960 = 1,228,800 pixels and is the cap
     * passed to the image decoder in drawImage.
     */
    private static final int IMAGE_MAX_WIDTH = 1280;
    private static final int IMAGE_MAX_HEIGHT = 960;
    // Upper bound on the decoded image area, in pixels
    public static final int IMAGE_MAX_AREA = IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT;

    private final AnnoRenderImplement mAnnoRender;
    /**
     * One shared dash effect of 10 px on and 10 px off with phase 1. Every Paint built with a
     * nonzero dashPattern gets this same instance.
     */
    private final PathEffect mEffects;

    public AnnoRenderEventSink(AnnoLayerType type) {
        mAnnoRender = new AnnoRenderImplement(type);
        mEffects = new DashPathEffect(new float[]{10, 10}, 1);
        mNativeHandle = 0;
        ZMLog.e(TAG, "init AnnoRenderEventSink");
        // Any Throwable is caught, including link errors from the native call, so construction
        // still succeeds and the handle stays 0.
        try {
            mNativeHandle = nativeInit();
        } catch (Throwable t) {
            ZMLog.e(TAG, "init AnnoRenderEventSink failed");
        }
    }

    private native long nativeInit();

    /**
     * Wraps the code and bundle in a fresh Message for the renderer. Codes sent from this class: 2
     * clear, 3 clearRect, 4 line, 5 ellipse, 6 rectangle, 7 plain or gradient path, 8 text, 9 name
     * tag, 10 image, 12 cache begin, 13 cache update.
     */
    private void sendEventSinkMessage(int what, Bundle data) {
        Message message = new Message();
        message.what = what;
        message.setData(data);
        mAnnoRender.sendEventSinkMessage(message);
    }

    /**
     * Maps the integer codes to Paint settings. capStyle 0, 1 and 2 become BUTT, ROUND and SQUARE,
     * and lineJoin 0, 1 and 2 become MITER, ROUND and BEVEL; any other value falls back to ROUND.
     * Example: color 0x000000FF with alpha 128 gives red 0 and blue 255, so the paint color
     * becomes 0x80FF0000.
     */
    private Paint getPaint(Paint.Style style, float width, int color, int alpha, int capStyle, int lineJoin,
                           int dashPattern) {
        Paint paint = new Paint();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Native colors arrive with red and blue swapped
        color = Color.argb(alpha, blue, green, red);
        Paint.Cap cap;
        if (0 == capStyle) {
            cap = Paint.Cap.BUTT;
        } else if (1 == capStyle) {
            cap = Paint.Cap.ROUND;
        } else if (2 == capStyle) {
            cap = Paint.Cap.SQUARE;
        } else {
            cap = Paint.Cap.ROUND;
        }
        paint.setStrokeCap(cap);
        Paint.Join join;
        if (0 == lineJoin) {
            join = Paint.Join.MITER;
        } else if (1 == lineJoin) {
            join = Paint.Join.ROUND;
        } else if (2 == lineJoin) {
            join = Paint.Join.BEVEL;
        } else {
            join = Paint.Join.ROUND;
        }

        // The dashPattern value itself is not read beyond zero or nonzero; every nonzero value
        // gets the same 10/10 dash.
        if (dashPattern != 0) {
            paint.setPathEffect(mEffects);
        }
        paint.setStrokeJoin(join);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        // The alpha is already inside color, so this call restates the same value.
        paint.setAlpha(alpha);
        return paint;
    }

    /**
     * Applies the same red and blue swap as getPaint, but alpha is always forced to 255. Italic is
     * faked with a -0.25 horizontal skew and bold with fake-bold, and fontSize is used directly as
     * the text size in pixels.
     */
    private TextPaint getTextPaint(int color, int fontSize, boolean isBold, boolean isItalic, boolean isUnderLine) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.argb(255, Color.blue(color), Color.green(color), Color.red(color)));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setFakeBoldText(isBold);
        textPaint.setTextSkewX(isItalic ? -0.25f : 0);
        textPaint.setUnderlineText(isUnderLine);
        textPaint.setTextSize(fontSize);
        return textPaint;
    }

    /**
     * The float coordinates are cast to int, which truncates toward zero: 12.9 becomes 12 and -0.5
     * becomes 0. The current handle is passed as it stands.
     */
    public void addToMyDrawList(float x, float y) {
        addToMyDrawListImpl(mNativeHandle, (int) x, (int) y);
    }

    public void beginDraw() {
    }

    /**
     * Goes straight to the renderer's handler with code 1 and no bundle; beginDraw has no
     * counterpart.
     */
    public void endDraw() {
        mAnnoRender.sendMessageToHandler(1);
    }

    public void clear(int width, int height) {
        // The bundle holds the width and then 255 for a presenter or 0 otherwise.
        sendEventSinkMessage(2, AnnoUtil.packBundle(width,
                AnnoUtil.isPresenter() ? 255 : 0));
    }

    public void clearRect(int left, int top, int right, int bottom, int color, int alpha) {
        // The last packed value is 255 for a presenter and 0 otherwise.
        sendEventSinkMessage(3, AnnoUtil.packBundle(left, top, right, bottom, color,
                AnnoUtil.isPresenter() ? 255 : 0));
    }

    public void strokeLine(float startPointX, float startPointY, float endPointX, float endPointY, float width,
                           int color, int alpha, int capStyle, int lineJoin, int dashPattern) {
        // strokeLine is the only shape that passes its dashPattern on to getPaint. Ellipse,
        // rectangle and path pass 0, so they are never dashed.
        sendEventSinkMessage(4, AnnoUtil.packBundle(startPointX, startPointY, endPointX,
                endPointY, getPaint(Paint.Style.STROKE, width, color, alpha, capStyle, lineJoin, dashPattern)));
    }

    public void drawEllipse(boolean hollow, float left, float top, float right, float bottom, float width,
                            int color, int alpha, int capStyle, int lineJoin, int dashPattern) {
        // hollow selects an outline (STROKE); false fills the shape's bounds with FILL.
        Paint.Style style = hollow ? Paint.Style.STROKE : Paint.Style.FILL;
        sendEventSinkMessage(5, AnnoUtil.packBundle(left, top, right, bottom,
                getPaint(style, width, color, alpha, capStyle, lineJoin, 0)));
    }

    public void drawRectangle(boolean hollow, float left, float top, float right, float bottom, float width,
                              int color, int alpha, int capStyle, int lineJoin, int dashPattern) {
        Paint.Style style = hollow ? Paint.Style.STROKE : Paint.Style.FILL;
        sendEventSinkMessage(6, AnnoUtil.packBundle(left, top, right, bottom,
                getPaint(style, width, color, alpha, capStyle, lineJoin, 0)));
    }

    public void drawPath(ArrayList<AnnotationProtos.DrawAnnoPath> annoPath, boolean hollow, float width, int color,
                         int alpha, int capStyle, int lineJoin, int dashPattern) {
        Paint.Style style = hollow ? Paint.Style.STROKE : Paint.Style.FILL;
        // Uses code 7, the same code as drawGradientPath, so the renderer receives a path list
        // plus a paint in either case.
        sendEventSinkMessage(7, AnnoUtil.packBundle(annoPath,
                getPaint(style, width, color, alpha, capStyle, lineJoin, 0)));
    }

    /**
     * @param annoPath      画笔的x,y
     * @param annoGradientBrush 笔刷类型
     */
    private void drawGradientPath(ArrayList<AnnotationProtos.DrawAnnoPath> annoPath,
                                  AnnotationProtos.DrawAnnoGradientBrush annoGradientBrush) {
        // Builds a Paint from the protobuf brush. Solid uses the first color, or 0 (fully
        // transparent) if there are none. Bitmap sets nothing, so the paint keeps its defaults.
        // Linear and radial get a CLAMP shader only when both the color list and the stop list are
        // non-empty. The result is sent with code 7.
        Paint paint = new Paint();
        int brushType = annoGradientBrush.getBrushType();
        Shader shader = null;
        // The brush type is compared with enum ordinals, so the protobuf integers must follow the
        // declaration order of AnnoBrushType.
        if (brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeSolid.ordinal()) {
            paint.setColor(!ZmCollectionsUtils.isListEmpty(annoGradientBrush.getColorListList()) &&
                    annoGradientBrush.getColorListList().size() > 0 ? annoGradientBrush.getColorListList().get(0) : 0);
        } else if (annoGradientBrush.getBrushType() == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeBitmap.ordinal()) {
            // TODO 不支持位图
        } else if (annoGradientBrush.getBrushType() ==
                AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeLinearGradiant.ordinal() ||
                annoGradientBrush.getBrushType() == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeRadialGradiant.ordinal()) {
            List<Integer> colorList = annoGradientBrush.getColorListList();
            int[] colors = null;
            if (!ZmCollectionsUtils.isListEmpty(colorList)) {
                colors = new int[colorList.size()];
                for (int i = 0; i < (colors.length); i++) {
                    colors[i] = colorList.get(i);
                }
            }

            List<Float> localList = annoGradientBrush.getLocalListList();
            float[] local = null;
            if (!ZmCollectionsUtils.isListEmpty(localList)) {
                local = new float[localList.size()];
                for (int i = 0; i < local.length; i++) {
                    local[i] = localList.get(i);
                }
            }
            // If either list is empty, no shader is built and the paint keeps its default color.
            // Android gradients also need at least two colors and a positions array of the same
            // length, or the constructor throws.
            if (colors != null && local != null) {
                if (annoGradientBrush.getBrushType() == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeLinearGradiant.ordinal()) {
                    shader = new LinearGradient(annoGradientBrush.getLeft(), annoGradientBrush.getTop(),
                            annoGradientBrush.getRight(), annoGradientBrush.getBottom(),
                            colors, local, Shader.TileMode.CLAMP);
                } else {
                    shader = new RadialGradient(annoGradientBrush.getCenterPosX(),
                            annoGradientBrush.getCenterPosY(),
                            annoGradientBrush.getRadius(), colors, local, Shader.TileMode.CLAMP);
                }
            }
        }
        // No style or stroke width is set here, so the paint stays at the default FILL style.
        if (shader != null) paint.setShader(shader);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        sendEventSinkMessage(7, AnnoUtil.packBundle(annoPath, paint));
    }

    @Deprecated
    public void drawGradientPath(ArrayList<AnnoPath> annoPath, AnnoGradientBrush annoGradientBrush) {
        Paint paint = new Paint();
        Shader shader = null;
        if (annoGradientBrush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeSolid.ordinal()) {
            paint.setColor(annoGradientBrush.colorList.length > 0 ? annoGradientBrush.colorList[0] : 0);
        } else if (annoGradientBrush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeBitmap.ordinal()) {
            // TODO 不支持位图
        } else if (annoGradientBrush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeLinearGradiant.ordinal()) {
            shader = new LinearGradient(annoGradientBrush.left, annoGradientBrush.top, annoGradientBrush.right, annoGradientBrush.bottom,
                    annoGradientBrush.colorList, annoGradientBrush.localList, Shader.TileMode.CLAMP);
        } else if (annoGradientBrush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeRadialGradiant.ordinal()) {
            shader = new RadialGradient(annoGradientBrush.centerPosX,
                    annoGradientBrush.centerposY, annoGradientBrush.radius,
                    annoGradientBrush.colorList, annoGradientBrush.localList, Shader.TileMode.CLAMP);
        }
        if (shader != null) paint.setShader(shader);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // TODO 不支持
    }


    public void drawText(String text, float left, float top, float right, float bottom,
                         int color, int fontSize, boolean isBold, boolean isItalic,
                         boolean isUnderLine, boolean bWordWarp, int nTextAlignment) {
        // An empty string returns before any paint is built. A null text would throw here, so
        // callers must pass a non-null string.
        if (text.isEmpty()) {
            return;
        }
        Paint paint = getTextPaint(color, fontSize, isBold, isItalic, isUnderLine);
        paint.setFakeBoldText(isBold);
        paint.setTextSkewX(isItalic ? -0.25f : 0);
        paint.setTextSize(fontSize);
        // Bundle order is text, bounds, wrap flag, alignment, background paint, then text paint.
        // Plain text has no background, so that slot is null, while drawAnnotatorName fills it.
        sendEventSinkMessage(8, AnnoUtil.packBundle(text, left, top, right, bottom, bWordWarp, nTextAlignment, null, paint));
    }

    private native void addToMyDrawListImpl(long handle, int x, int y);

    public void drawImage(float left, float top, float right, float bottom, String imagePath) {
        // Without a manager instance, nothing is decoded or sent.
        if (ZmAnnotationMgr.getInstance() == null) {
            return;
        }
        Context context = ZmBaseApplication.getApplication();
        if (context == null) {
            // A missing application context is reported through the dump utility, and the method
            // then returns without drawing.
            ZmExceptionDumpUtils.throwNullPointException("drawImage");
            return;
        }

        // The decode is capped at IMAGE_MAX_AREA pixels. The resulting bitmap is packed with its
        // target bounds under code 10.
        Bitmap icon = ZMBitmapFactory.decodeFile(context, imagePath, IMAGE_MAX_AREA, false, false);
        sendEventSinkMessage(10, AnnoUtil.packBundle(icon, left, top, right, bottom));
    }

    public void drawAnnotatorName(String name, int x1, int y1, int x2, int y2,
                                  int red, int green, float fontSize) {
        // The tag background goes through getPaint, so ANNO_NAME_TAG_BG_COLOR gets its red and
        // blue swapped like any other color: a FILL paint with width 4, alpha 255 and ROUND cap
        // and join. Color.WHITE is unchanged by the swap.
        Paint paint = getPaint(Paint.Style.FILL, 4F, AnnoUtil.ANNO_NAME_TAG_BG_COLOR,
                255, 1, 1, 0);
        TextPaint textPaint = getTextPaint(Color.WHITE, 16, true, false, false);
        // The tag text is centered with wrapping off, and its font is fixed at bold size 16.
        sendEventSinkMessage(9, AnnoUtil.packBundle(name, x1, y1, x2, y2, false,
                Layout.Alignment.ALIGN_CENTER.ordinal(), paint, textPaint));
    }

    public void pageUnchanged(long page, boolean isDocument) {
        ZMLog.d(TAG, "pageUnchanged: ");
    }

    public void setTransform(float zoom, int left, int top) {
        ZMLog.i(TAG, "setTransform " + zoom + " offsetX:" + left + " offsetY:" + top);
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        // Without a manager, neither the data manager nor the renderer matrix is updated, so the
        // renderer keeps its previous transform.
        if (annotationMgr == null) return;
        // The same zoom and offset go to both the data manager and the renderer so the two stay in
        // step.
        annotationMgr.getAnnoDataMgr().setTransfrom(zoom, left, top);
        mAnnoRender.setMatrix(zoom, left, top);
    }

    public long getNativeHandle() {
        ZMLog.i(TAG, "getNativeHandle");
        return mNativeHandle;
    }

    @Override
    public void release() {
        // Zeroing the handle after nativeUninit means a second release, or a later finalize, does
        // not free the peer again.
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Serves as a fallback for objects that were never released. It checks the same handle
        // that release zeroes.
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle);
        }
        super.finalize();
    }

    public AnnoRenderImplement getAnnoRender() {
        return mAnnoRender;
    }

    //--------------------------------------------------------------------------------------------------------

    private native void nativeUninit(long nativeHandle);

    public void receiveDrawInfoList(byte[] svrRspBytes) {
        String tag = TAG;
        ZMLog.d(tag, "receiveDrawInfoList java begin");
        // A null input, a parse exception or an empty list each end the call silently, with
        // nothing drawn.
        if (null == svrRspBytes) {
            return;
        }
        AnnotationProtos.DrawInfoList drawInfoList = null;
        try {
            drawInfoList = AnnotationProtos.DrawInfoList.parseFrom(svrRspBytes);
        } catch (Exception e) {

        }
        if (null == drawInfoList) {
            return;
        }
        List<AnnotationProtos.DrawInfo> listDrawInfo = drawInfoList.getDrawInfoList();
        if (ZmCollectionsUtils.isCollectionEmpty(listDrawInfo)) {
            return;
        }
        // Each DrawInfo is checked for every kind in a fixed order: line, rectangle, ellipse,
        // path, gradient path, text, image. An entry with several fields set therefore posts
        // several messages in that order.
        for (AnnotationProtos.DrawInfo drawInfo : listDrawInfo) {
            if (drawInfo == null) {
                continue;
            }
            //直线
            if (drawInfo.hasStrokeLineInfo()) {
                ZMLog.d(TAG, "strokeLine: ");
                AnnotationProtos.StrokeLineInfo strokeLineInfo = drawInfo.getStrokeLineInfo();
                this.strokeLine(strokeLineInfo.getStartPointX(), strokeLineInfo.getStartPointY(),
                        strokeLineInfo.getEndPointX(), strokeLineInfo.getEndPointY(), strokeLineInfo.getWidth(),
                        strokeLineInfo.getColor(), strokeLineInfo.getAlpha(), strokeLineInfo.getCapStyle(),
                        strokeLineInfo.getLineJoin(), strokeLineInfo.getDashPattern());
            }
            //矩形
            if (drawInfo.hasDrawRectangleInfo()) {
                ZMLog.d(TAG, "drawRectangle: ");
                AnnotationProtos.DrawRectangleInfo drawRectangleInfo = drawInfo.getDrawRectangleInfo();
                // getBStroke is passed as the hollow flag. For the ellipse, the start and end
                // points act as the bounding box corners.
                this.drawRectangle(drawRectangleInfo.getBStroke(), drawRectangleInfo.getLeft(), drawRectangleInfo.getTop(),
                        drawRectangleInfo.getRight(), drawRectangleInfo.getBottom(), drawRectangleInfo.getWidth(),
                        drawRectangleInfo.getColor(), drawRectangleInfo.getAlpha(), drawRectangleInfo.getCapStyle(),
                        drawRectangleInfo.getLineJoin(), drawRectangleInfo.getDashPattern());
            }
            //椭圆
            if (drawInfo.hasDrawEllipseInfo()) {
                ZMLog.d(TAG, "drawEllipse: ");
                AnnotationProtos.DrawEllipseInfo drawEllipseInfo = drawInfo.getDrawEllipseInfo();
                this.drawEllipse(drawEllipseInfo.getBStroke(), drawEllipseInfo.getStartX(), drawEllipseInfo.getStartY(),
                        drawEllipseInfo.getEndX(), drawEllipseInfo.getEndY(), drawEllipseInfo.getWidth(),
                        drawEllipseInfo.getColor(), drawEllipseInfo.getAlpha(), drawEllipseInfo.getCapStyle(),
                        drawEllipseInfo.getLineJoin(), drawEllipseInfo.getDashPattern());
            }
            //路径
            if (drawInfo.hasDrawPathInfo()) {
                ZMLog.d(TAG, "drawPath: ");
                AnnotationProtos.DrawPathInfo drawPathInfo = drawInfo.getDrawPathInfo();
                // A path with no points is skipped. The protobuf list is copied into an ArrayList
                // because drawPath takes that type.
                if (!ZmCollectionsUtils.isListEmpty(drawPathInfo.getDrawAnnoPathList())) {
                    this.drawPath(new ArrayList<AnnotationProtos.DrawAnnoPath>(drawPathInfo.getDrawAnnoPathList()),
                            drawPathInfo.getBStroke(), drawPathInfo.getWidth(), drawPathInfo.getColor(), drawPathInfo.getAlpha(),
                            drawPathInfo.getCapStyle(), drawPathInfo.getLineJoin(), drawPathInfo.getDashPattern());
                }
            }
            //渐变路径
            if (drawInfo.hasDrawGradientPathInfo()) {
                ZMLog.d(TAG, "drawGradientPath(): ");
                AnnotationProtos.DrawGradientPathInfo drawGradientPathInfo = drawInfo.getDrawGradientPathInfo();
                // A gradient path is drawn only when it has points and a brush.
                if (!ZmCollectionsUtils.isListEmpty(drawGradientPathInfo.getDrawAnnoPathList()) && drawGradientPathInfo.getDrawAnnoGradientBrush() != null) {
                    this.drawGradientPath(new ArrayList<AnnotationProtos.DrawAnnoPath>(drawGradientPathInfo.getDrawAnnoPathList()),
                            drawGradientPathInfo.getDrawAnnoGradientBrush());
                }
            }
            //文字
            if (drawInfo.hasDrawTextInfo()) {
                ZMLog.d(TAG, "drawText: ");
                AnnotationProtos.DrawTextInfo drawTextInfo = drawInfo.getDrawTextInfo();
                this.drawText(drawTextInfo.getText(), drawTextInfo.getLeft(), drawTextInfo.getTop(),
                        drawTextInfo.getRight(), drawTextInfo.getBottom(), drawTextInfo.getColor(),
                        drawTextInfo.getFontSize(), drawTextInfo.getIsBold(), drawTextInfo.getIsItalic(),
                        drawTextInfo.getIsUnderLine(), drawTextInfo.getWordWarp(), drawTextInfo.getTextAlignment());
            }
            //图片
            if (drawInfo.hasDrawImageInfo()) {
                ZMLog.d(TAG, "drawImage: ");
                AnnotationProtos.DrawImageInfo drawImageInfo = drawInfo.getDrawImageInfo();
                // The image path is decoded from disk inside drawImage itself, not by the
                // renderer.
                this.drawImage(drawImageInfo.getLeft(), drawImageInfo.getTop(), drawImageInfo.getRight(), drawImageInfo.getBottom(), drawImageInfo.getImagePath());
            }
        }
        ZMLog.d(TAG, "receiveDrawInfoList java end");
    }

    public void receiveClearDrawInfoList(byte[] svrRspBytes) {
        ZMLog.d(TAG, "receiveClearDrawInfoList: begin");
        // A null input returns at once, and any parse exception is swallowed.
        if (null == svrRspBytes) {
            return;
        }
        try {
            AnnotationProtos.ClearDrawInfoList.parseFrom(svrRspBytes);
        } catch (Exception e) {

        }
    }

    public void updatePickStatus(int pickedSize) {
        ZMLog.d(TAG, "updatePickStatus() called with: pickedSize = [" + pickedSize + "]");
        // Passed to the renderer directly, not through a message.
        mAnnoRender.updatePickStatus(pickedSize);
    }

    public void updateCacheBitmapBegin(long annoPage, float zoom, int offsetX, int offsetY) {
        ZMLog.d(TAG, "updateCacheBitmapBegin() called with: pageId = [" + annoPage + "]");
        // Code 12 carries the page id, zoom and both offsets in that order.
        sendEventSinkMessage(12, AnnoUtil.packBundle(annoPage, zoom, offsetX, offsetY));
    }


    public void updateCacheBitmap(boolean forShare, boolean isSoftInput) {
        ZMLog.d(TAG, "drawSnapshotEnd() called");
        // Code 13 packs 0L in the first slot, followed by the two flags.
        sendEventSinkMessage(13, AnnoUtil.packBundle(0L, forShare, isSoftInput));
    }

    public void deleteBitmap(long bitmapNative) {
        ZMLog.d(TAG, "deleteBitmap() called with: bitmapHandle = [" + bitmapNative + "]");
        // The native bitmap handle is passed to the renderer directly, not through a message.
        mAnnoRender.deleteBitmap(bitmapNative);
    }

    public void createBitmap(long layerAnnoPage, int width, int height) {
        ZMLog.d(TAG, "createBitmap() called with: bitmapHandle = [" + layerAnnoPage + "], width = [" + width + "], height = [" + height + "]");
        // The page handle and size go to the renderer directly, not through a message.
        mAnnoRender.createBitmap(layerAnnoPage, width, height);
    }
}
