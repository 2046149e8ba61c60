package com.galridex.reader.activity;

/** Store page of one video (VIDEO_WEB_URL): the page of StoreCourseDetailActivity for type videos. */
public class StoreVideoDetailActivity extends StoreCourseDetailActivity {
    @Override
    protected String webUrlExtra() {
        return "VIDEO_WEB_URL";
    }

    @Override
    protected String itemType() {
        return "videos";
    }

    @Override
    protected String descriptionPath() {
        return "videos";
    }
}
