package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ReviewsEntity;
import com.galridex.reader.home.activities.HomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import api.ApiClient;
import api.ApiResponse;
import app.common.ShareHelper;
import app.common.StoreCartHelper;
import app.common.UserSession;
import app.store.ReviewsAdapter;
import utils.AppUtils;

/**
 * Store page of one course, opened with COURSE_WEB_URL (its web url id) or a
 * ".../store/courses/description/{id}" link as intent data. Loads {path}/description/{id} (with
 * the buyer's country for pricing) and shows cover, title, author, price and description; the
 * buy button goes through StoreCartHelper.startPurchase (free items to the library, paid ones to
 * the cart). StoreBookDetailActivity and StoreVideoDetailActivity are the same page for eBooks and
 * videos. A course's page lists its first reviews (ReviewsAdapter's list mode) and opens all of them.
 */
public class StoreCourseDetailActivity extends AppCompatActivity {

    protected ApplicationLevel appLevel;
    protected UserSession userSession;
    private String country;
    private String currencySymbol = "";
    private BookEntity item;
    private DetailTask loadTask;
    private ProgressDialog progressDialog;

    private ImageView coverImage;
    private TextView titleText, authorText, priceText, discountText, descriptionText;
    private Button buyButton;
    private RecyclerView reviewsList;
    private ArrayList<ReviewsEntity> reviews = new ArrayList<>();
    private JSONObject resource;

    /** The intent extra carrying the item's web url id. */
    protected String webUrlExtra() {
        return "COURSE_WEB_URL";
    }

    /** The store type, used for parsing and for the shared link. */
    protected String itemType() {
        return "courses";
    }

    /** The first path segment of the description endpoint. */
    protected String descriptionPath() {
        return "courses";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        userSession = UserSession.getInstance(this);
        setContentView(R.layout.activity_store_course_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        currencySymbol = userSession.getCurrencySymbol();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }
        if (userSession.hasCountry()) {
            country = userSession.getCountry();
        }
        coverImage = findViewById(R.id.iv_cover);
        titleText = findViewById(R.id.txt_title);
        authorText = findViewById(R.id.txt_author);
        priceText = findViewById(R.id.txt_price);
        discountText = findViewById(R.id.txt_discount);
        descriptionText = findViewById(R.id.txt_description);
        buyButton = findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(v -> {
            if (item != null) {
                StoreCartHelper.startPurchase(item, this, true);
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(v -> share());
        reviewsList = findViewById(R.id.rv_reviews);
        reviewsList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.txt_all_reviews).setOnClickListener(v -> startActivity(new Intent(this, ReviewDetailActivity.class).putExtra("course_id", item.getBookId())));
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String webUrlId = intent.getStringExtra(webUrlExtra());
        if (webUrlId == null && intent.getDataString() != null) {
            // Deep link: the id is the last path segment.
            String uri = intent.getDataString();
            webUrlId = uri.substring(uri.lastIndexOf("/") + 1);
        }
        if (webUrlId == null || webUrlId.isEmpty()) {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new DetailTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webUrlId);
    }

    /** Called by ReviewsAdapter after the buyer deleted their review: the page is loaded again. */
    public void onReviewDeleted() {
        if (item != null) {
            loadTask = new DetailTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getWebUrlId());
        }
    }

    private void share() {
        if (item == null || item.getWebUrlId() == null || item.getWebUrlId().isEmpty()) {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            return;
        }
        new ShareHelper().share(this, "https://" + userSession.getDomainName() + "/store/" + itemType() + "/description/" + item.getWebUrlId());
    }

    private void showItem() {
        titleText.setText(item.getTitle());
        authorText.setText(item.getPublisher());
        Glide.with(this).load(item.getThumbnailUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(coverImage);
        String description = item.getDescription();
        descriptionText.setText(description == null ? "" : HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
        double discount = 0;
        try {
            discount = Double.parseDouble(item.getDiscount());
        } catch (NumberFormatException | NullPointerException ignored) {
            // No discount shown when it does not parse.
        }
        priceText.setText(currencySymbol + item.getMrp());
        if (discount > 0) {
            priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountText.setText("(" + Math.round(discount) + "% off)");
        } else {
            discountText.setText("");
        }
        buyButton.setText(appLevel.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, item.getPrice()));
        // A price or MRP of exactly "0" is a free item: it is added, not bought.
        if ("0".equals(item.getPrice()) || "0".equals(item.getMrp())) {
            priceText.setText("");
            discountText.setText(appLevel.getLocalizedString(R.string.free, "free"));
            buyButton.setText(appLevel.getLocalizedString(R.string.add, "add"));
        }
        buyButton.setVisibility(View.VISIBLE);
        showMore(resource);
    }

    /** The parts below the description: a course's first reviews (the buyer's own first) and the entry to all of them. */
    protected void showMore(JSONObject resource) {
        if ("courses".equals(itemType())) {
            reviewsList.setAdapter(new ReviewsAdapter(this, reviews, item.getBookId(), false));
            findViewById(R.id.txt_all_reviews).setVisibility(View.VISIBLE);
        }
    }

    /** Off the main thread: the course's first reviews, read as ReviewDetailActivity reads them (none when they can't be had). */
    private ArrayList<ReviewsEntity> loadReviews(String courseId) {
        ArrayList<ReviewsEntity> list = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("limit", "2");
        params.put("skip", "0");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            JSONObject body = new JSONObject(ApiClient.getApi("/courses/" + courseId + "/description/reviews/get", params).getBody());
            if (body.has("userReview")) {
                list.add(AppUtils.parseReview(body.getJSONObject("userReview"), sdf, true));
            }
            JSONArray data = body.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                list.add(AppUtils.parseReview(data.getJSONObject(i), sdf, false));
            }
        } catch (IOException | IllegalStateException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Opened from a link with nothing beneath it: home comes first.
        if (AppUtils.isTopActivity(this)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private class DetailTask extends AsyncTask<String, Void, BookEntity> {
        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(StoreCourseDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.loading, "loading"));
            }
            progressDialog.show();
        }

        @Override
        protected BookEntity doInBackground(String... ids) {
            Map<String, String> params = new HashMap<>();
            if (country != null) {
                params.put("country", country);
            }
            try {
                ApiResponse response = ApiClient.getApi(descriptionPath() + "/description/" + URLEncoder.encode(ids[0], "UTF-8"), params);
                if (response.getStatusCode() != 200) {
                    return null;
                }
                JSONArray data = new JSONObject(response.getBody()).getJSONArray("data");
                resource = data.getJSONObject(0).getJSONObject("galridex:resource");
                BookEntity found = AppUtils.parseStoreItem(data.getJSONObject(0), itemType(), country);
                reviews = "courses".equals(itemType()) ? loadReviews(found.getBookId()) : reviews;
                return found;
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BookEntity result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(StoreCourseDetailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                return;
            }
            item = result;
            showItem();
        }
    }
}
