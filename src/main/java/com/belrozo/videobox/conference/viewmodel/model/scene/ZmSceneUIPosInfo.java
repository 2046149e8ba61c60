/*
 * Keeps the paging state of the meeting scene UI in three IndexInfo cursors: the bottom indicator
 * dots, the gallery pager page, and the logical gallery content page. onMainPageIndexChanged,
 * onIndicatorIndexChanged and onGalleryPageIndexChanged each move one cursor and derive the others
 * from it, mostly by adding or subtracting getBaseCount(), the number of fixed scene dots before
 * the first content dot. Most public methods first call initPageInfo when the indicator cursor is
 * unset. refreshGalleryPageContentCount, onBasicSceneCountChange and setActiveGalleryViewMode
 * rebuild the maxima when the content or scene count or the mode changes. Outside spotlight mode
 * the gallery pager cycles through pages 1 to 3, while the content index keeps growing.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.graphics.Point;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.util.DisplayModeUtil;
import com.belrozo.videobox.utils.TraceUtil;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

/**
 * 屏幕底下圆点滑动的信息,不要修改
 * ZmSceneUIPosInfo存储的是IndexInfo的状态，包含curIndex/maxIndex
 * 更新数据需要保证因果律,如
 * ->onMainPageIndexChanged
 *    ->onIndicatorIndexChanged
 *       ->onGalleryPageIndexChanged
 */
public class ZmSceneUIPosInfo {
    private static final String TAG = "ZmSceneUIPosInfo";

    /**
     * Within this class the mode is only compared with MODE_SPOTLIGHT, through isNotSpotlight, and
     * is otherwise passed to ImmersiveUtil.getContentPageCount.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_SPEAKER = 1;

    public static final int MODE_SHARE = 2;

    public static final int MODE_SPOTLIGHT = 3;

    //仪表盘最多显示的圆点数量
    private static final int INDICATOR_COUNT = ImmersiveUtil.isCompactMode() ? 3 : 10;
    public static final int GALLERY_PAGE_SIZE = 5;
    //算上主画面的页码总数
    private static int maxPageIndex = 2;
    //最大宫格数
    private static final int MAX_TILE_COUNT = 9;

    /**
     * Inclusive range of gallery pager page indexes, with count equal to end - start + 1 as
     * computed by getPageIndexRange.
     */
    public static class PageRange {
        private final int start;
        private final int end;
        private final int count;

        public PageRange(final int start, final int end, final int count) {
            this.start = start;
            this.end = end;
            this.count = count;
        }

        /**
         * Returns end plus start, not the length: for the non-spotlight range 1..3 this is 4, and
         * for a range starting at 0 it equals end; getGalleryPageContentIndex treats it as the
         * highest accepted page index.
         */
        public int getSpan() {
            return end + start;
        }
    }

    public static final int getGalleryPageSize() {
        return GALLERY_PAGE_SIZE;
    }

    /**
     * With usePrevious true (non-spotlight), the pager always uses pages 1 to 3. Otherwise it uses
     * 0 to getPageCount() - 1; for example, 4 tiles per page gives 3 pages, so the range is 0..2.
     */
    private PageRange getPageIndexRange(boolean usePrevious) {
        int start;
        int end;
        int count;
        if (!usePrevious) {
            start = 0;
            // 最后驾驶舱不算
            end = getPageCount() - 1;
        } else {
            start = 1;
            end = 3;
        }
        count = end - start + 1;

        // A non-positive count is reported through ZmExceptionDumpUtils; if that call returns, the
        // count falls back to 3 so the callers' range arithmetic stays usable.
        if (count <= 0) {
            ZMLog.e(TAG, "getPageIndexRange =%s", toString());
            ZmExceptionDumpUtils.throwNullPointException("delta=" + count + "--content=" + toString());
            count = 3;
        }
        return new PageRange(start, end, count);
    }

    /**
     * A cursor holding curIndex and maxIndex, where -1 in either field means unset. The setters
     * report bad values through ZmExceptionDumpUtils and then leave the state unchanged if that
     * call returns.
     */
    public static class IndexInfo {
        private int curIndex = -1;
        private int maxIndex = -1;
        private final String tag;

        public IndexInfo(String tag) {
            this.tag = tag;
        }

        /**
         * Accepts -1, which makes the cursor invalid again. Moving cur above max raises max with
         * it, so setting cur before max can never be rejected for being out of range.
         */
        private boolean setCurIndex(int curIndex) {
            if (curIndex < -1) {
                ZmExceptionDumpUtils.throwRuntimeException(
                        new ArithmeticException("setmCurIndex curIndex=" + curIndex + "--content=" + toString()));
                return false;
            }
            ZMLog.d(tag, "setmCurIndex start %s", toString());
            if (curIndex > maxIndex) {
                maxIndex = curIndex;
            }
            this.curIndex = curIndex;
            ZMLog.d(tag, "setmCurIndex end %s", toString());
            return true;
        }

        /**
         * Lowering max clamps cur down to it; for example, cur 5 with a new max of 3 leaves cur at
         * 3. Negative values, including -1, are rejected here, so only reset() can unset max.
         */
        private void setMaxIndex(int maxIndex) {
            ZMLog.d(tag, "setmMaxIndex start %s", toString());
            if (maxIndex < 0) {
                ZmExceptionDumpUtils.throwRuntimeException(
                        new ArithmeticException("setmMaxIndex maxIndex=" + maxIndex + "--content=" + toString()));
                return;
            }
            this.maxIndex = maxIndex;
            if (curIndex > maxIndex) {
                curIndex = maxIndex;
            }
            ZMLog.d(tag, "setmMaxIndex end %s", toString());
        }

        private void reset() {
            this.curIndex = -1;
            this.maxIndex = -1;
        }

        public int getCurIndex() {
            return curIndex;
        }

        public int getMaxIndex() {
            return maxIndex;
        }

        /**
         * Copies through the setters so the target gets the same checks; max is set before cur.
         */
        public void copyTo(IndexInfo indexInfo) {
            indexInfo.setMaxIndex(maxIndex);
            indexInfo.setCurIndex(curIndex);
        }

        public boolean isValid() {
            return this.curIndex >= 0 && this.maxIndex >= 0;
        }

        /**
         * Compares only the two indexes; the tag is ignored here and in hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            IndexInfo indexInfo = (IndexInfo) o;
            return curIndex == indexInfo.curIndex && maxIndex == indexInfo.maxIndex;
        }

        @Override
        public int hashCode() {
            return Objects.hash(curIndex, maxIndex);
        }

        @Override
        public String toString() {
            return "IndexInfo{"
                    + "mTag=" + tag + "mCurIndex=" + curIndex + ", mMaxIndex=" + maxIndex + '}';
        }
    }

    /**
     * ZmSceneUIPosInfo存储的是IndexInfo的状态，包含curIndex/maxIndex
     * 因为要实现横向MinPage -> MaxPage,而IndexInfo只支持0-Max->0 的循环
     * mGalleryViewPageIndexInfo的page偏移量 - mGalleryViewPageContentIndexInfo的偏移量 就能获取到PageContentIndex
     * 例如 page : 0 1 2 3 4
     * ContentPage 0 1 2 3 4 5
     * <p>
     * 也可以仅仅依赖mGalleryViewPageContentIndexInfo，但你需要同时触发ONPageIndex和ONPageIndexChanged从而实现主动滚动，
     * <p>
     * 最方便：直接Ensure mGalleryViewPageIndexInfo = mGalleryViewPageContentIndexInfo后只在mGalleryViewPageIndexInfo上操作（最简单的）
     */
    private IndexInfo galleryPageIndexInfo = new IndexInfo("GalleryViewPageIndexInfo");
    /**
     * Position among the bottom dots. isInitialized() depends only on this cursor, so it can be
     * valid while the two gallery cursors are still unset.
     */
    private IndexInfo indicatorIndexInfo = new IndexInfo("IndicatorIndexInfo");
    /**
     * Logical gallery content page, ranging from 0 to content page count - 1; unlike the pager
     * cursor, it does not wrap.
     */
    private IndexInfo galleryPageContentIndexInfo = new IndexInfo("GalleryViewPageContentIndexInfo");

    /**
     * Source-only marker for ints that carry one of the MODE_ values; it adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.LOCAL_VARIABLE,
            ElementType.PARAMETER,
            ElementType.METHOD,
            ElementType.FIELD})
    public @interface GalleryViewMode {}

    //初始显示的是Summary
    private int activeGalleryViewMode = MODE_SPEAKER;


    /**
     * Ceiling of MAX_TILE_COUNT divided by the tile count, and never below 1: 4 tiles gives 9/4 =
     * 2 remainder 1, so 3 pages; a tile count of 0 returns 1.
     */
    public static final int getPageCount() {
        int tileCount = ImmersiveUtil.getTileCountPerPage();
        if (tileCount == 0) {
            return 1;
        }
        int m = MAX_TILE_COUNT % tileCount;
        int pageCount = MAX_TILE_COUNT / tileCount;
        if (m != 0) {
            pageCount += 1;
        }
        if (pageCount < 1) {
            return 1;
        }
        return pageCount;
    }

    /**
     * Lazily initializes the state, rejects negative indexes and stores the index in the indicator
     * cursor, capped at the last dot.
     */
    private boolean setIndicatorIndex(int index) {
        if (!isInitialized()) {
            initPageInfo();
        }
        if (!isInitialized()) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IllegalArgumentException("setIndicatorIndex --content=" + toString()));
            return false;
        }
        ZMLog.d(TAG, "setIndicatorIndex start index=%d mIndicatorIndexInfo=%s", index, indicatorIndexInfo.toString());
        if (index < 0) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IndexOutOfBoundsException("setIndicatorIndex--content=" + toString()));
            return false;
        }
        // Indexes past the last dot stay on it; in compact mode INDICATOR_COUNT is 3, so index 5
        // is stored as 2.
        if (index >= INDICATOR_COUNT - 1) {
            indicatorIndexInfo.setCurIndex(INDICATOR_COUNT - 1);
        } else {
            indicatorIndexInfo.setCurIndex(index);
        }
        ZMLog.d(TAG, "setIndicatorIndex end index=%d mIndicatorIndexInfo=%s", index, indicatorIndexInfo.toString());
        return true;
    }

    public static final int getMaxIndicatorCount() {
        return 4;
    }

    /**
     * Same page count as getPageCount, minus one, then capped at getMaxIndicatorCount(): 4 tiles
     * gives 3 - 1 = 2, and 1 tile gives 9 - 1 = 8, capped to 4. A tile count of 0 returns 1.
     */
    public static final int getMaxIndicatorIndex() {
        int tileCount = ImmersiveUtil.getTileCountPerPage();
        if (tileCount == 0) {
            return 1;
        }
        int m = MAX_TILE_COUNT % tileCount;
        int pageCount = MAX_TILE_COUNT / tileCount;
        if (m != 0) {
            pageCount += 1;
        }
        if (pageCount < 1) {
            return 1;
        }
        pageCount = pageCount - 1;

        return pageCount < getMaxIndicatorCount() ? pageCount : getMaxIndicatorCount();
    }

    /**
     * Always 0 while the conference is not connected, which makes initPageInfo leave both gallery
     * cursors unset.
     */
    private int getContentPageCount() {
        if (!ConfInstManager.getInstance().getConfContext().isConfConnected()) {
            return 0;
        }
        return ImmersiveUtil.getContentPageCount(activeGalleryViewMode);
    }

    /**
     * Builds all three cursors from the current base and content counts. With no content, only the
     * indicator is set, on the last base dot (or 0). With content, the indicator max is base +
     * content - 1 capped at INDICATOR_COUNT - 1, the content cursor starts at 0, and the pager
     * starts at the range start.
     */
    private void initPageInfo() {
        TraceUtil.trace("init");
        int baseCount = getBaseCount();
        int contentPageCount = getContentPageCount();

        if (contentPageCount <= 0) {
            // Cur is set before max because setCurIndex raises max with it; setting max first from
            // -1 would not change the result, but a max below the old cur would clamp it.
            indicatorIndexInfo.setCurIndex(baseCount < 1 ? 0 : baseCount - 1);
            indicatorIndexInfo.setMaxIndex(baseCount < 1 ? 0 : baseCount - 1);
        } else {
            if (baseCount < 1) {
                indicatorIndexInfo.setCurIndex(0);
                indicatorIndexInfo.setMaxIndex(
                        contentPageCount < INDICATOR_COUNT ? contentPageCount - 1 : INDICATOR_COUNT - 1);
            } else {
                indicatorIndexInfo.setCurIndex(baseCount - 1);
                // For example, with base 2, content 3 and INDICATOR_COUNT 10, max becomes 4; in
                // compact mode (3) it becomes 2.
                indicatorIndexInfo.setMaxIndex(baseCount + contentPageCount < INDICATOR_COUNT
                        ? baseCount + contentPageCount - 1 : INDICATOR_COUNT - 1);
            }

            galleryPageContentIndexInfo.setMaxIndex(contentPageCount - 1);
            galleryPageContentIndexInfo.setCurIndex(0);

            PageRange pageRange = getPageIndexRange(isNotSpotlight());

            // Fewer content pages than the range holds shrink the pager max: non-spotlight range
            // 1..3 with 2 content pages gives max 1 + 2 - 1 = 2; with 5 pages it stays 3.
            galleryPageIndexInfo.setMaxIndex(contentPageCount >= pageRange.count ? pageRange.end : pageRange.start + contentPageCount - 1);
            galleryPageIndexInfo.setCurIndex(pageRange.start);
        }
    }

    /**
     * Only the indicator cursor is checked, so callers that need gallery data also test
     * galleryPageContentIndexInfo.isValid().
     */
    private boolean isInitialized() {
        return indicatorIndexInfo.isValid();
    }

    private void resetInfos() {
        this.indicatorIndexInfo.reset();
        this.galleryPageContentIndexInfo.reset();
        this.galleryPageIndexInfo.reset();
    }


    public int getActiveGalleryViewMode() {
        return activeGalleryViewMode;
    }

    /**
     * Maps a pager page to a content page using the current offset between them. Returns -1 when
     * there is no content, and reports and returns 0 for a page outside 0..getSpan() or a negative
     * result.
     */
    public int getGalleryPageContentIndex(int pageIndex) {
        if (!isInitialized()) {
            initPageInfo();
        }
        if (!galleryPageContentIndexInfo.isValid()) {
            return -1;
        }
        PageRange pageRange = getPageIndexRange(isNotSpotlight());
        if (pageIndex < 0 || pageIndex > pageRange.getSpan()) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IndexOutOfBoundsException("getGalleryPageContentIndex--content=" + toString()));
            return 0;
        }
        // The offset is the content cursor minus the pager page that the cursor maps to. In
        // non-spotlight mode, content 4 maps to page 4 % 3 + 1 = 2, so the offset is 2, and pages
        // 1, 2 and 3 show content 3, 4 and 5.
        int deltaOffset =
                galleryPageContentIndexInfo.getCurIndex() - getContentIndexOf(galleryPageContentIndexInfo.getCurIndex());

        ZMLog.d(TAG, "getGalleryPageContentIndex pageIndex=%d delta =%d mGalleryViewPageContentIndexInfo=%s "
                        + "mGalleryViewPageIndexInfo =%s mActiveGalleryViewMode=%d",
                pageIndex, deltaOffset, galleryPageContentIndexInfo.toString(), galleryPageIndexInfo.toString(),
                activeGalleryViewMode);

        int contentPageIndex;
        if (isNotSpotlight()) {
            if (pageIndex == 0) {
                //第 0 页和第 1 页是特殊的
                contentPageIndex = deltaOffset + pageIndex;
                if (contentPageIndex < 0) {
                    contentPageIndex = 0;
                }
            } else {
                // LastPage(实时更新，因为要修改因果律)
                if (pageIndex == pageRange.getSpan()) {
                    // This equals offset + pageIndex for page 4, since end + 1 is 4, but is capped
                    // at the content max; with offset 2 this gives 6, capped at the content max.
                    contentPageIndex = pageRange.end + deltaOffset + 1;
                    if (contentPageIndex > galleryPageContentIndexInfo.getMaxIndex()) {
                        contentPageIndex = galleryPageContentIndexInfo.getMaxIndex();
                    }
                } else {
                    contentPageIndex = deltaOffset + pageIndex;
                }
            }
        } else {
            contentPageIndex = deltaOffset + pageIndex;
        }
        ZMLog.d(TAG, "getGalleryPageContentIndex contentPageIndex=%d ", contentPageIndex,
                galleryPageContentIndexInfo.getMaxIndex());
        if (contentPageIndex < 0) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IndexOutOfBoundsException(
                            "getPageContentIndex pageContentIndex is less than o" + "--content=" + toString()));
            return 0;
        }
        return contentPageIndex;
    }

    /**
     * A negative deltaX asks to move toward a higher content index and a positive one toward a
     * lower one; both return false while the content cursor is unset.
     */
    public boolean canMovePage(int deltaX, boolean returnValueIfDeltaZero) {
        if (!isInitialized()) {
            initPageInfo();
        }
        if (deltaX < 0) {
            return galleryPageContentIndexInfo.isValid() && galleryPageContentIndexInfo.getMaxIndex()
                    > galleryPageContentIndexInfo.getCurIndex();
        }
        if (deltaX > 0) {
            return galleryPageContentIndexInfo.isValid() && galleryPageContentIndexInfo.getCurIndex() > 0;
        }
        return returnValueIfDeltaZero;
    }

    /**
     * 正向移动,只在Spotlight模式下 |主画面--->宫格|
     * 反向移动:
     * type1: 宫格-->宫格
     * type2: 宫格-->主画面
     */
    public boolean onGalleryPageIndexChanged(int pageIndex, boolean revertDirection, boolean usePreviousIndex) {
        // Re-reporting the current page is ignored before any initialization, so repeated pager
        // callbacks leave the state unchanged.
        if (galleryPageIndexInfo.isValid() && pageIndex == galleryPageIndexInfo.getCurIndex()) {
            ZMLog.d(TAG,
                    "onGalleryPageIndexChanged return index=%d mGalleryViewPageIndexInfo=%s isSpotlight=%b "
                            + "mActiveGalleryViewMode=%d",
                    pageIndex, galleryPageIndexInfo.toString(), revertDirection, activeGalleryViewMode);
            return false;
        }

        if (!isInitialized()) {
            initPageInfo();
        }

        if (!isInitialized()) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IllegalArgumentException("setPageIndex --content=" + toString()));
            return false;
        }

        int previousIndex;

        ZMLog.d(TAG, "onDataChanged before onGalleryPageIndexChanged =%s ", toString());
        // Outside spotlight mode, the pager cycles through pages 1 to 3 while the content index
        // moves one step per swipe.
        boolean usePrevious = isNotSpotlight();
        int pageStartIndex;
        int pageEndIndex;
        PageRange pageRange = getPageIndexRange(usePrevious);
        pageStartIndex = pageRange.start;
        pageEndIndex = pageRange.end;

        if (pageIndex < pageStartIndex || pageIndex > pageEndIndex) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IndexOutOfBoundsException(
                            "onGalleryPageIndexChanged index=" + pageIndex + "--content=" + toString()));
            return false;
        }

        int delta;
        previousIndex = galleryPageIndexInfo.getCurIndex();
        if (!galleryPageIndexInfo.isValid()) {
            // With no previous pager position, the step is measured from the range start: 1
            // outside spotlight mode and 0 in spotlight mode.
            delta = pageIndex - (usePrevious ? 1 : 0);
        } else {
            delta = pageIndex - previousIndex;
        }
        if (delta > 0) {
            if (usePrevious) {
                // In the 1..3 cycle, a jump of +2 (page 1 to page 3) counts as one step back when
                // usePreviousIndex is set.
                if (usePreviousIndex && delta == 2) {
                    // 主画面-->3格的伪装
                    // 2-->0
                    // 3-->0
                    delta = -1;
                }
            }
        } else if (usePrevious) {
            // Likewise, a jump of -2 (page 3 to page 1) counts as one step forward when
            // usePreviousIndex is not set.
            if (!usePreviousIndex && delta == -2) {
                // 3(以驾驶舱)格-->主画面的特殊的伪装
                // 无法update的 MGalleryViewPageIndexInfo
                // 5-->1
                // 4-->1
                delta = 1;
            }
        }
        // The content cursor moves by the step; moving it above its max raises the max through
        // setCurIndex.
        int curGalleryViewPageContentIndex =
                galleryPageContentIndexInfo.isValid() ? galleryPageContentIndexInfo.getCurIndex() : 0;

        // 更新mGalleryViewPageContentIndexInfo索引值
        galleryPageContentIndexInfo.setCurIndex(curGalleryViewPageContentIndex + delta);
        galleryPageIndexInfo.setCurIndex(pageIndex);

        int baseCount = getBaseCount();
        // In spotlight mode, the first content dot shares the last base dot, so one is subtracted.
        // Outside it, content starts right after the base dots: base 2 with content 3 gives dot 5,
        // which setIndicatorIndex caps at the last dot.
        if (!isNotSpotlight()) {
            if (baseCount < 1) {
                baseCount = 0;
            } else {
                baseCount = baseCount - 1;
            }
        } else {
            if (baseCount < 1) {
                baseCount = 0;
            }
        }
        // mIndicatorIndexInfo 和 mGalleryViewPageContentIndexInfo绑定
        setIndicatorIndex(baseCount + galleryPageContentIndexInfo.curIndex);


        ZMLog.d(TAG, "onDataChanged after onGalleryPageIndexChanged  =%s", toString());
        return true;
    }

    /**
     * Number of fixed scene dots before the content dots: 0 when not connected, on a tablet or in
     * a view-only meeting; otherwise maxPageIndex (2) with the drive scene available, or 1 without
     * it.
     */
    public int getBaseCount() {
        if (!ConfInstManager.getInstance().getConfContext().isConfConnected()) {
            return 0;
        }

        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            return 0;
        }

        if (ConfInstManager.getInstance().getConfContext().isViewOnlyMeeting()) {
            return 0;
        }
        return DisplayModeUtil.isDriveSceneAvailable() ? maxPageIndex : maxPageIndex - 1;
    }

    /**
     * Maps a content index to its pager page. In spotlight mode it takes the index modulo the
     * range count (3 pages: 4 gives 1); otherwise it gives index % 3 + 1, so content 0 to 5 map to
     * pages 1, 2, 3, 1, 2, 3.
     */
    public int getContentIndexOf(int index) {
        // 可以不使用回调，因为mActiveGalleryViewMode已经保存
        boolean usePrevious = isNotSpotlight();
        PageRange pageRange = getPageIndexRange(usePrevious);
        if (!usePrevious) {
            // 1 2 3===>1 0 1
            return index % pageRange.count;
        } else {
            return (index % pageRange.count) + 1;
        }
    }

    public IndexInfo getGalleryPageContentIndexInfo() {
        if (!isInitialized()) {
            initPageInfo();
        }
        return galleryPageContentIndexInfo;
    }

    /**
     * This does not initialize the state first; while the content cursor is unset its max is -1,
     * so every index is rejected.
     */
    public boolean isGalleryPageContentIndexValid(int index) {
        if (index < 0) {
            return false;
        }
        return index <= galleryPageContentIndexInfo.getMaxIndex();
    }

    /**
     * 只允许修改mIndicatorIndexInfo
     * 没有备份方式，
     * - case:切换到驾驶舱分层，Invoke MoveToDriverMode
     * - case:滑动mIndicatorIndexInfo， Invoke SetGalleryPageIndex
     */
    public Point onIndicatorIndexChanged(int index) {
        // Returns null when nothing should move; otherwise it returns a Point whose x is a main
        // page index and whose y is a content page index, or -1 for a base scene dot.
        if (indicatorIndexInfo.isValid() && index == indicatorIndexInfo.getCurIndex()) {
            ZMLog.d(TAG, "onIndicatorIndexChanged return index=%d mIndicatorIndexInfo=%s mActiveGalleryViewMode=%d",
                    index, indicatorIndexInfo.toString(), activeGalleryViewMode);
            return null;
        }

        if (!isInitialized()) {
            initPageInfo();
        }

        if (!isInitialized()) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IllegalArgumentException("onIndicatorIndexChanged --content=" + toString()));
            return null;
        }
        ZMLog.d(TAG, "onDataChanged before moveIndicatorIndexTo =%s", toString());
        if (index < 0) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IndexOutOfBoundsException("onIndicatorIndexChanged--content=" + toString()));
            return null;
        }

        // 双获取筛选
        if (index == INDICATOR_COUNT - 1
                && index == indicatorIndexInfo.getMaxIndex()
                && index == indicatorIndexInfo.getCurIndex()) {
            // Tapping the last dot while it is already both current and maximal changes nothing,
            // since every further content page is shown on that dot.
            return null;
        }

        ZMLog.d(TAG, "onIndicatorIndexChanged real start index=%d mPageIndexInfo=%s mActiveGalleryViewMode=%d",
                index, indicatorIndexInfo.toString(), activeGalleryViewMode);

        int baseCount = getBaseCount();
        // Dots below baseCount are fixed scenes, so contentIndex is negative for them and counts
        // content pages from 0 after them.
        int contentIndex = index - baseCount;

        // Selecting a fixed scene rewinds the gallery to its first content page and range start,
        // but only if content exists.
        if (contentIndex < 0) {
            if (galleryPageContentIndexInfo.getMaxIndex() >= 0) {
                galleryPageContentIndexInfo.setCurIndex(0);
                galleryPageIndexInfo.setCurIndex(getPageIndexRange(isNotSpotlight()).start);
            }
        } else {
            galleryPageContentIndexInfo.setCurIndex(contentIndex);
            galleryPageIndexInfo.setCurIndex(getContentIndexOf(contentIndex));
        }

        // 所有拼图页都固定在最后一个index
        if (index >= INDICATOR_COUNT - 1) {
            indicatorIndexInfo.setCurIndex(INDICATOR_COUNT - 1);
        } else {
            indicatorIndexInfo.setCurIndex(index);
        }

        Point point = new Point();
        // With maxPageIndex 2 and base 2, dots 0 and 1 give x 0 and 1; with base 1, dot 0 gives x
        // 1, the page just before the last.
        if (index < baseCount) {
            point.x = index + maxPageIndex - baseCount;
            point.y = -1;
        } else {

            // On a tablet the base count is 0, so every dot is content and x is the last main
            // page; elsewhere x is baseCount.
            point.x = ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance()) ? maxPageIndex : baseCount;
            point.y = contentIndex;
        }

        ZMLog.d(TAG, "onDataChanged after moveIndicatorIndexTo  =%s", toString());
        return point;
    }

    public IndexInfo getGalleryPageIndexInfo() {
        if (!isInitialized()) {
            initPageInfo();
        }
        return galleryPageIndexInfo;
    }

    public IndexInfo getIndicatorIndexInfo() {
        if (!isInitialized()) {
            initPageInfo();
        }
        return indicatorIndexInfo;
    }

    /**
     * 主画面翻页
     * 需手动确保access范围
     */
    public boolean onMainPageIndexChanged(int pageIndex) {
        // Moves only the indicator cursor to match a main page; negative pageIndex values are not
        // checked here.
        if (!isInitialized()) {
            initPageInfo();
        }
        ZMLog.d(TAG, "onDataChanged before onMainPageIndexChanged =%s", toString());
        if (!isInitialized()) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IllegalArgumentException("onMainPageIndexChanged --content=" + toString()));
            return false;
        }

        if (pageIndex > maxPageIndex) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IndexOutOfBoundsException("onMainPageIndexChanged pageIndex="
                            + pageIndex + "--content=" + toString()));
            return false;
        }

        //最后一页 拼图页
        if (pageIndex == maxPageIndex) {
            // The last main page shows the gallery, so it is refused when there are no content
            // pages.
            int contentPageCount = getContentPageCount();
            if (contentPageCount < 1) {
                return false;
            }
        }

        // Driving scene pages are refused while drive mode is disabled, before any state changes.
        boolean isDriver = ZmSceneUIInfo.getSceneUIInfo(pageIndex).isDriving();
        if (isDriver && !DisplayModeUtil.isDriveModeEnabled()) {
            ZMLog.d(TAG, "onMainPageIndexChanged should not move to drive mode");
            return false;
        }

        int curIndex = galleryPageContentIndexInfo.getCurIndex();
        if (!galleryPageContentIndexInfo.isValid()) {
            curIndex = 0;
        }

        int baseCount = getBaseCount();
        // The loop runs once and acts as a block that break can leave as soon as one of the three
        // cases matches.
        while (true) {
            if (pageIndex == maxPageIndex) {
                // 1. 拼图页面还在在仪表盘的固定位置
                curIndex = baseCount + curIndex;
                break;
            }

            if (pageIndex == maxPageIndex - 1 && !isNotSpotlight()) {
                // 2. 主画面还在在仪表盘的固定位置
                if (baseCount < 1) {
                    curIndex = 0;
                } else {
                    curIndex = baseCount - 1 + curIndex;
                }
                break;
            }

            // 3. 其余特殊场景
            if (baseCount < 1) {
                curIndex = 0;
            } else {
                // Other pages map straight to base dots: with maxPageIndex 2 and base 1, page 1
                // gives dot 0; with base 2, page 0 gives dot 0.
                curIndex = pageIndex - (maxPageIndex - baseCount);
            }
            break;
        }
        // Same cap as setIndicatorIndex: every position past the last dot is stored on it.
        curIndex = curIndex >= INDICATOR_COUNT - 1 ? INDICATOR_COUNT - 1 : curIndex;
        indicatorIndexInfo.setCurIndex(curIndex);

        ZMLog.d(TAG, "onDataChanged after onMainPageIndexChanged  =%s", toString());
        return true;
    }

    /**
     * 刷新全屏meeting的模式
     */
    public void setActiveGalleryViewMode(int mode) {
        // Setting the current mode again keeps all cursors. A new mode clears them and rebuilds
        // them from the new mode's content count, so the gallery restarts at its first content
        // page.
        if (mode != activeGalleryViewMode) {
            activeGalleryViewMode = mode;
            resetInfos();
            initPageInfo();
        }
    }


    /**
     * 获取当前悬浮窗的场景信息
     */
    public List<String> getSceneNames() {
        List<String> sceneNames = new ArrayList<>();
        // This reads the indicator max without initializing the state, so it returns an empty list
        // until some other call sets it up.
        int maxScene = indicatorIndexInfo.getMaxIndex();
        if (maxScene < 0) {
            return sceneNames;
        }

        for (int i = 0; i <= maxScene; i++) {
            ZmSceneUIInfo zmSceneUIInfo;
            // With drive mode enabled, the dots map to scenes 0, 1, 2, 2, ...; without it, they
            // map to 1, 2, 2, ....
            if (i == 0) {
                //常规默认一直存在
                if (DisplayModeUtil.isDriveModeEnabled()) {
                    zmSceneUIInfo = ZmSceneUIInfo.getSceneUIInfo(0);
                } else {
                    zmSceneUIInfo = ZmSceneUIInfo.getSceneUIInfo(1);
                }
            } else {
                //第二个默认以驾驶舱为例
                if (i == 1 && DisplayModeUtil.isDriveModeEnabled()) {
                    zmSceneUIInfo = ZmSceneUIInfo.getSceneUIInfo(1);
                } else {
                    //其余为多宫格
                    zmSceneUIInfo = ZmSceneUIInfo.getSceneUIInfo(2);
                }
            }
            sceneNames.add(zmSceneUIInfo.getDescription());
        }
        return sceneNames;
    }

    /**
     * 不是Spotlight模式,即Gallery模式和Summary模式
     */
    public boolean isNotSpotlight() {
        return activeGalleryViewMode != MODE_SPOTLIGHT;
    }

    public void onBasicSceneCountChange() {
        ZMLog.d(TAG, "onBasicSceneCountChange: ");
        // Rebuilds only the indicator cursor and puts it on the last base dot (or 0). The two
        // gallery cursors keep their values, so a later gallery callback re-links the indicator.
        int baseCount = getBaseCount();
        int contentCount = getContentPageCount();
        if (baseCount <= 0) {
            indicatorIndexInfo.setCurIndex(0);
            if (contentCount <= 0) {
                indicatorIndexInfo.setMaxIndex(0);
                return;
            }
            indicatorIndexInfo.setMaxIndex(
                    contentCount < INDICATOR_COUNT ? contentCount - 1 : INDICATOR_COUNT - 1);
            return;
        }

        // Example: base 2 and content 3 give cur 1 and max min(5, INDICATOR_COUNT) - 1, which is
        // 4, or 2 in compact mode.
        contentCount += baseCount;
        indicatorIndexInfo.setCurIndex(baseCount - 1);
        indicatorIndexInfo.setMaxIndex(
                contentCount < INDICATOR_COUNT ? contentCount - 1 : INDICATOR_COUNT - 1);

    }

    /**
     * return true 代表mGalleryViewPageContentIndexInfo发生变化
     */
    public boolean refreshGalleryPageContentCount() {
        // Returns false when the content max already equals count - 1. This also covers count 0
        // while the content cursor is unset, because both sides are then -1.
        if (!isInitialized()) {
            initPageInfo();
        }

        if (!isInitialized()) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IllegalArgumentException("refreshGalleryPageContentCount --content=" + toString()));
            return false;
        }

        int count = getContentPageCount();
        ZMLog.d(TAG, "refreshGalleryPageContentCount count=%d", count);
        if (count < 0) {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new IndexOutOfBoundsException("refreshGalleryPageContentCount--content=" + toString()));
            return false;
        }

        ZMLog.d(TAG, "onDataChanged before refreshGalleryPageContentCount =%s", toString());
        int maxGalleryPageContentIndex = galleryPageContentIndexInfo.getMaxIndex();
        if (maxGalleryPageContentIndex == count - 1) {
            return false;
        }

        int baseCount = getBaseCount();
        // With no content, both gallery cursors are cleared and the indicator shrinks to the base
        // dots.
        if (count < 1) {
            // 0 通知Last Page Clear
            galleryPageContentIndexInfo.reset();
            galleryPageIndexInfo.reset();
            // This is the same object as indicatorIndexInfo, so the updates below change the
            // indicator directly.
            IndexInfo copy = indicatorIndexInfo;
            if (baseCount < 1) {
                copy.setCurIndex(0);
                copy.setMaxIndex(0);
            } else {
                // An indicator on a vanished content dot moves back to the last base dot.
                if (copy.getCurIndex() >= baseCount) {
                    copy.setCurIndex(baseCount - 1);
                }
                copy.setMaxIndex(baseCount - 1);
            }
            ZMLog.d(TAG, "onDataChanged after refreshGalleryPageContentCount =%s", toString());
            return true;
        }

        // The content index from before the change is kept so it can be compared after
        // setMaxIndex, which may clamp it when the count shrinks.
        int curGalleryViewPageContentIndex =
                galleryPageContentIndexInfo.isValid() ? galleryPageContentIndexInfo.getCurIndex() : 0;
        // 更新mGalleryViewPageContentIndexInfo最大索引值
        galleryPageContentIndexInfo.setMaxIndex(count - 1);

        // 更新mIndicatorIndexInfo最大索引值
        if (baseCount < 1) {
            indicatorIndexInfo.setMaxIndex(
                    count >= INDICATOR_COUNT ? INDICATOR_COUNT - 1 : count - 1);
        } else {
            indicatorIndexInfo.setMaxIndex(baseCount + count < INDICATOR_COUNT
                    ? baseCount + count - 1 : INDICATOR_COUNT - 1);
        }

        // 更新mGalleryViewPageIndexInfo最大索引值
        PageRange pageRange = getPageIndexRange(isNotSpotlight());
        // Same rule as initPageInfo: with the non-spotlight range 1..3, 2 content pages give a
        // pager max of 2 and 4 or more give 3.
        int maxGalleryIndex =
                count < pageRange.count ? pageRange.start + count - 1 : pageRange.end;
        galleryPageIndexInfo.setMaxIndex(maxGalleryIndex);

        int newGalleryViewPageContentIndex = galleryPageContentIndexInfo.getCurIndex();
        //先修改ContentIndexInfo，在用ContentIndex修改GalleryIndex
        if (!galleryPageContentIndexInfo.isValid()) {
            // An unset content cursor starts on the first content page.
            galleryPageContentIndexInfo.setCurIndex(0);
            newGalleryViewPageContentIndex = 0;
        }
        // The pager is moved only when the content index changed. For example, content 5 clamped
        // to 3 by a count of 4 moves the pager to 3 % 3 + 1 = 1 outside spotlight mode.
        if (curGalleryViewPageContentIndex
                != newGalleryViewPageContentIndex) {
            galleryPageIndexInfo.setCurIndex(getContentIndexOf(newGalleryViewPageContentIndex));
        }

        ZMLog.d(TAG, "onDataChanged after refreshGalleryPageContentCount =%s", toString());
        return true;
    }

    @Override
    public String toString() {
        // Calls getBaseCount, so every diagnostic message built from this string queries the
        // conference and device state again.
        return "ZmSceneUIPosInfo{"
                + "mBaseCount=" + getBaseCount()
                + ", mGalleryViewPageIndexInfo=" + galleryPageIndexInfo
                + ", mIndicatorIndexInfo=" + indicatorIndexInfo
                + ", mGalleryViewPageContentIndexInfo=" + galleryPageContentIndexInfo
                + ", mActiveGalleryViewMode=" + activeGalleryViewMode
                + '}';
    }
}
