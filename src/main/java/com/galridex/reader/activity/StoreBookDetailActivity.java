package com.galridex.reader.activity;

/** Store page of one eBook (BOOK_WEB_URL): the page of StoreCourseDetailActivity for type eBooks. */
public class StoreBookDetailActivity extends StoreCourseDetailActivity {
    @Override
    protected String webUrlExtra() {
        return "BOOK_WEB_URL";
    }

    @Override
    protected String itemType() {
        return "eBooks";
    }

    @Override
    protected String descriptionPath() {
        return "books";
    }
}
