package com.galridex.reader.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gdclive.courses.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Store page of one eBook (BOOK_WEB_URL): the page of StoreCourseDetailActivity for type eBooks. It shows
 * the start of the book's description and contents; their "more" pages show them whole.
 */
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

    @Override
    protected void showMore(JSONObject resource) {
        String title = resource.optString("galridex:title");
        TextView description = findViewById(R.id.txt_description);
        description.setMaxLines(4);
        description.setEllipsize(TextUtils.TruncateAt.END);
        View more = findViewById(R.id.txt_description_more);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(v -> startActivityForResult(new Intent(this, StoreBookDescriptionDetailActivity.class)
                .putExtra("BOOK_TITLE", title).putExtra("BOOK_DESCRIPTION", resource.optString("galridex:description")), 2));
        JSONArray toc = resource.optJSONArray("galridex:toc");
        if (toc == null || toc.length() == 0) {
            return;
        }
        StringBuilder start = new StringBuilder(appLevel.getLocalizedString(R.string.coursecontents, "coursecontents"));
        for (int i = 0; i < Math.min(3, toc.length()); i++) {
            start.append("\n").append(toc.optJSONObject(i).optString("label"));
        }
        TextView tocText = findViewById(R.id.txt_toc);
        tocText.setText(start);
        tocText.setVisibility(View.VISIBLE);
        View allContents = findViewById(R.id.txt_toc_more);
        allContents.setVisibility(View.VISIBLE);
        allContents.setOnClickListener(v -> startActivity(new Intent(this, StoreBookTocDetailActivity.class)
                .putExtra("BOOK_TITLE", title).putExtra("BOOK_TOC", "{\"toc\":" + toc + "}")));
    }

    /** The description page's add-to-cart button (IS_BUTTON_CLICKED) buys the book as this page's button does. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getBooleanExtra("IS_BUTTON_CLICKED", false)) {
            findViewById(R.id.btn_buy).performClick();
        }
    }
}
