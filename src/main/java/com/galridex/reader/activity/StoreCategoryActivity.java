package com.galridex.reader.activity;

import java.util.ArrayList;

/**
 * One store category (from the store home's tags and view-all links, notifications and category
 * links): ITEM_TYPE, ITEM_LEVEL, ITEM_TITLE, QUERY_DATA and the BREAD_CRUM trail of parent
 * categories, shown as the subtitle. The list itself is the end-level list's.
 */
public class StoreCategoryActivity extends StoreEndLevelItemListActivity {

    @Override
    protected void readExtras() {
        itemType = valueOr(getIntent().getStringExtra("ITEM_TYPE"), "courses");
        title = valueOr(getIntent().getStringExtra("ITEM_TITLE"), "");
        queryData = valueOr(getIntent().getStringExtra("QUERY_DATA"), "");
        itemLevel = valueOr(getIntent().getStringExtra("ITEM_LEVEL"), "1");
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ArrayList<String> trail = getIntent().getStringArrayListExtra("BREAD_CRUM");
        if (trail != null && !trail.isEmpty() && getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(android.text.TextUtils.join(" > ", trail));
        }
    }
}
