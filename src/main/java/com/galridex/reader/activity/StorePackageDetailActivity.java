/*
 * Shows the detail screen for one store package: it loads the package from the store API in the
 * background, fills in the header, price, counts and tabs, and lets the user add the package to
 * the cart, open the cart or share a link. onCreate wires up the views and passes the launch
 * intent to onNewIntent, so first launches and later intents take the same path. That path reads
 * the package id, starts a PackageDetailTask, and the task's onPostExecute stores the parsed
 * PackageEntity and calls showPackageDetails. The progress dialog and the running task are kept in
 * fields, so onDestroy and a newer intent can cancel or dismiss them.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.PackageEntity;
import com.galridex.reader.home.activities.HomeActivity;

import app.library.CartDialogFragment;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.ShareHelper;
import app.common.StoreCartHelper;
import app.common.UserSession;

import app.store.StorePagerAdapter;

public class StorePackageDetailActivity extends AppCompatActivity
{
    private ViewPager viewPager;
    private Button buyButton;
    private TabLayout tabLayout;

    private ProgressDialog progressDialog;
    /**
     * Only the most recent load task is kept here.
     */
    private PackageDetailTask loadTask;

    private ApplicationLevel appLevel;
    private UserSession userSession;
    private String currencySymbol = "";
    /**
     * Stays null when the session has no country, in which case no country parameter is sent with
     * the request.
     */
    private String country;
    /**
     * Null until the first successful load; the share action checks for this before using it.
     */
    private PackageEntity packageEntity;

    private TextView priceText, discountText, titleText,authorText, countText, thumbnailTitle,thumbnailPublisher;
    private ImageView thumbnailImage;

    /**
     * Static, so it holds the id of the package shown most recently by any instance of this
     * activity, not just this one.
     */
    public static String currentPackageId = "";

    @Override
    public void onBackPressed()
    {
        // When AppUtils.isTopActivity returns true, HomeActivity is started first; the normal back
        // handling that follows still runs.
        if (AppUtils.isTopActivity(this))
        {
            startActivity(new Intent(this, HomeActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        currencySymbol = getResources().getString(R.string.currency_symbol);
        appLevel = ApplicationLevel.getInstance();
        setContentView(R.layout.activity_store_package_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        userSession = UserSession.getInstance(this);
        if (userSession.hasCountry())
        {
            country = userSession.getCountry();
        }
        viewPager = findViewById(R.id.bookStoreBookDetailViewPager);
        tabLayout = findViewById(R.id.tabs);

        priceText = findViewById(R.id.bs_item_price);
        discountText = findViewById(R.id.bs_item_discount);
        titleText = findViewById(R.id.bs_book_detail_title);
        authorText = findViewById(R.id.bs_book_detail_author);
        countText = findViewById(R.id.bs_item_count);

        thumbnailTitle = findViewById(R.id.thumbnail_title);
        thumbnailPublisher = findViewById(R.id.thumbnail_publisher);

        buyButton = findViewById(R.id.bs_book_buy);

        thumbnailImage = findViewById(R.id.bs_book_detail_thumbnail);
        buyButton.setOnClickListener(view -> {
            addToCart(view);
        });
        // Passes the launch intent through onNewIntent so the first load uses the same id
        // extraction and task start as later intents.
        onNewIntent(getIntent());
    }

    private void addToCart(View view)
    {
        // addToCart is only reachable from the buy button; invalidateOptionsMenu makes
        // onCreateOptionsMenu run again, so the cart badge shows the new item count.
        StoreCartHelper.startPurchase(AppUtils.packageToBookEntity(packageEntity), this, true);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.store_actionbar_menu2, menu);

        MenuItem item = menu.findItem(R.id.share);
        item.setTitle(appLevel.getLocalizedString(R.string.share, "share"));
        MenuItem cartItem = menu.findItem(R.id.store_cart_item);
        cartItem.setTitle(appLevel.getLocalizedString(R.string.view_cart, "view_cart"));
        View actionView = menu.findItem(R.id.store_cart_item).getActionView();

        TextView txtCount = actionView.findViewById(R.id.txtCount);

        // The badge shows the number of items in the shared CartDialogFragment instance and is
        // hidden when that number is zero.
        if (CartDialogFragment.getInstance().getCartItems().size() > 0)
        {
            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText(String.valueOf(CartDialogFragment.getInstance().getCartItems().size()));
        }
        else
        {
            txtCount.setVisibility(View.GONE);
        }

        // A menu item with its own action view does not send taps to onOptionsItemSelected, so the
        // cart item needs its own click listener.
        actionView.setOnClickListener(view -> {
            showCartDialog(view);
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void showCartDialog(View view)
    {
        CartDialogFragment cartDialog = CartDialogFragment.getInstance();
        // An empty cart shows a toast instead of an empty dialog.
        if (cartDialog.isCartEmpty())
        {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.cartnoitems, "cartnoitems"), Toast.LENGTH_SHORT).show();
        }
        else
        {
            cartDialog.show(getSupportFragmentManager(), "Order Dialog Fragment");
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancelling stops onPostExecute from touching views after the activity is gone, and
        // dismissing the dialog releases the window it belongs to.
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new task is made on every intent; any earlier load is cancelled first, so only the
        // latest load updates the screen and onDestroy cancels the one still running.
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        loadTask = new PackageDetailTask();
        String packageTitleAndId = "";
        // The PACKAGE_URL extra takes priority over the intent data. If there is neither, an empty
        // id is encoded and sent as is.
        if (intent.hasExtra("PACKAGE_URL"))
        {
            packageTitleAndId = intent.getStringExtra("PACKAGE_URL");
        }
        else
        {
            // Deep link: the package id is the last path segment
            String uriStr = intent.getDataString();
            if (uriStr != null && uriStr.length() > 0)
            {
                // For example, a data string ending in "/packages/description/abc-123" gives
                // "abc-123".
                packageTitleAndId = uriStr.substring(uriStr.lastIndexOf("/") + 1);
            }
        }
        // The thread pool executor lets this load run in parallel with other AsyncTasks instead of
        // waiting in the shared serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageTitleAndId);
    }

    /**
     * These hold the counts parsed on the latest call to showPackageDetails.
     */
    int bookCount = 0;
    int assessmentCount = 0;
    int videoCount = 0;
    int courseCount = 0;

    /**
     * Runs on the UI thread after a successful load, and only once packageEntity has been set.
     */
    private void showPackageDetails()
    {
        String titleStr = packageEntity.getPackageTitle();

        // Each count is parsed from the numeric string that doInBackground stored as the length of
        // the matching JSON array.
        bookCount = Integer.parseInt(packageEntity.getBookCount());
        videoCount = Integer.parseInt(packageEntity.getVideoCount());
        assessmentCount = Integer.parseInt(packageEntity.getAssessmentCount());
        courseCount = Integer.parseInt(packageEntity.getCourseCount());
        currentPackageId = packageEntity.getPackageId();
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(titleStr == null ? "" : titleStr);
        }

        thumbnailTitle.setText(packageEntity.getPackageTitle());
        thumbnailPublisher.setText(packageEntity.getPublisher());

        Glide.with(this).load(packageEntity.getThumbnailUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(thumbnailImage);

        ArrayList<String> tabList = new ArrayList<String>();
        String cols = "";
        // The tab list and the count line follow the same order: eBooks, assessments, videos,
        // courses. A type only appears when its count is above zero.
        if (bookCount > 0)
        {
            cols += bookCount + " eBook(s) ";
            tabList.add(appLevel.getLocalizedString(R.string.ebooks, "ebooks"));
        }
        if (assessmentCount > 0)
        {
            cols += "," + assessmentCount + " Assessment(s)";
            tabList.add(appLevel.getLocalizedString(R.string.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"));
        }
        if (videoCount > 0)
        {
            cols += "," + videoCount + " Video(s)";
            tabList.add(appLevel.getLocalizedString(R.string.videos, "videos"));
        }
        if (courseCount > 0)
        {
            cols += "," + courseCount + " Course(s)";

            tabList.add(appLevel.getLocalizedString(R.string.courses, "courses"));
        }
        // The description tab is always added last, so the pager has at least one page even when
        // all four counts are zero.
        tabList.add(appLevel.getLocalizedString(R.string.coursedescription, "coursedescription"));

        // Each type after eBooks adds a leading comma. With no books, 2 assessments and 3 videos,
        // cols is ",2 Assessment(s),3 Video(s)" and this step turns it into "2 Assessment(s),3
        // Video(s)". With 2 books and 1 assessment it stays "2 eBook(s) ,1 Assessment(s)".
        if (cols.length() > 0 && cols.charAt(0) == ',')
        {
            cols = cols.substring(1);
        }
        // The adapter gets the tab titles in the order built above, together with the package's
        // web URL id.
        viewPager.setAdapter(new StorePagerAdapter(getSupportFragmentManager(), tabList, this, packageEntity.getWebUrlId()));
        tabLayout.setupWithViewPager(viewPager);
        String discountStr = packageEntity.getDiscount();
        // The discount is read as a percentage. When it is positive, the MRP is struck through and
        // the rounded value is shown; for example, "12.5" becomes "(13% off)".
        if (Double.parseDouble(discountStr) > 0)
        {
            priceText.setText(currencySymbol + packageEntity.getMrp());
            priceText.setPaintFlags(priceText.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            discountText.setText("(" + Math.round(Double.parseDouble(discountStr)) + "% off)");
        }
        else
        {
            priceText.setText(currencySymbol + packageEntity.getMrp());
            discountText.setText("");
        }
        titleText.setText(packageEntity.getPackageTitle());
        authorText.setText(packageEntity.getPublisher());
        buyButton.setText(appLevel.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, packageEntity.getPrice()));
        countText.setText(cols);
        // This check comes last so that it overrides the price, discount and button texts set
        // above. It is an exact string match against "0", so a value such as "0.00" takes the
        // priced path.
        if (packageEntity.getPrice().equals("0") || packageEntity.getMrp().equals("0"))
        {
            priceText.setText("");
            discountText.setText(appLevel.getLocalizedString(R.string.free, "free"));
            buyButton.setText(appLevel.getLocalizedString(R.string.add, "add"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        String wu;
        switch (id)
        {
            case R.id.store_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                return true;

            // The share link is built from the session's domain and the package's web URL id; a
            // missing entity or an empty id shows an error toast instead.
            case R.id.share:
                if (packageEntity == null || packageEntity.getWebUrlId().isEmpty())
                {
                    Toast.makeText(this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    wu = "https://" + userSession.getDomainName() + "/store/packages/description/" + packageEntity.getWebUrlId();
                    new ShareHelper().share(this, wu);
                }
                return true;
            // The toolbar's up arrow goes through onBackPressed, so it gets the same top-activity
            // check as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes one parameter, the package id or title, and returns "true" or "false". The parsed
     * entity is passed back through loadedEntity rather than as the result.
     */
    private class PackageDetailTask extends AsyncTask<String, Void, String>
    {
        /**
         * Written on the background thread and read in onPostExecute. It is only copied to the
         * activity when the result is "true".
         */
        private PackageEntity loadedEntity;

        @Override
        protected String doInBackground(String... params)
        {
            // If the API call throws, this initial response object is kept, and its status code
            // decides which branch runs next.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> paramsMap = new HashMap<>();
            if (country != null)
            {
                paramsMap.put("country", country);
            }
            try
            {
                // The id is URL-encoded so that characters such as spaces or slashes stay inside
                // one path segment; for example, a space becomes "+".
                response = ApiClient.getApi("packages/description/" + URLEncoder.encode(params[0], "UTF-8"), paramsMap);
            }
            catch (IllegalStateException | IOException e)
            {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // Only the first entry of "data" is used. An empty array throws JSONException,
                    // which ends in the "false" result.
                    JSONObject packageJsonObject = dataArray.getJSONObject(0);
                    // AppUtils.parseStoreItem parses the item in its "packages" form; its fields
                    // are then copied one by one into a PackageEntity.
                    BookEntity bookEntity = AppUtils.parseStoreItem(packageJsonObject, "packages", country);

                    // Built on the background thread and handed to the activity in onPostExecute
                    // on the UI thread, before showPackageDetails reads it.
                    PackageEntity packageEntity = new PackageEntity();
                    packageEntity.setPackageId(bookEntity.getBookId());
                    packageEntity.setPackageTitle(bookEntity.getTitle());
                    packageEntity.setPublisher(bookEntity.getPublisher());
                    packageEntity.setPrice(bookEntity.getPrice());
                    packageEntity.setMrp(bookEntity.getMrp());
                    packageEntity.setDiscount(bookEntity.getDiscount());
                    packageEntity.setDescription(bookEntity.getDescription());
                    packageEntity.setThumbnailUrl(bookEntity.getThumbnailUrl());
                    packageEntity.setPackageObject(bookEntity.getBookJsonObject());
                    packageEntity.setWebUrlId(bookEntity.getWebUrlId());
                    JSONArray listArray;
                    // Each count is set only when its key exists, and it is stored as a string
                    // holding the array length.
                    if (packageJsonObject.has("galridex:books"))
                    {
                        listArray =packageJsonObject.getJSONArray("galridex:books");
                        packageEntity.setBookCount(""+listArray.length());
                    }
                    if (packageJsonObject.has("galridex:assessments"))
                    {
                        listArray =packageJsonObject.getJSONArray("galridex:assessments");
                        packageEntity.setAssessmentCount(""+listArray.length());
                    }
                    if (packageJsonObject.has("galridex:videos"))
                    {
                        listArray =packageJsonObject.getJSONArray("galridex:videos");
                        packageEntity.setVideoCount(""+listArray.length());
                    }
                    if (packageJsonObject.has("galridex:courses"))
                    {
                        listArray =packageJsonObject.getJSONArray("galridex:courses");
                        packageEntity.setCourseCount(""+listArray.length());
                    }
                    loadedEntity = packageEntity;
                    // The result is a string flag rather than a boolean, and onPostExecute
                    // compares it with equals.
                    return "true";
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return "false";
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed and set to null, so the next onPreExecute builds a new one.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result.equals("true"))
            {
                // A failed load leaves any entity that was shown earlier in place and only shows a
                // long toast.
                packageEntity = loadedEntity;
                showPackageDetails();
            }
            else
            {
                Toast.makeText(StorePackageDetailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // An existing dialog is reused rather than stacked, and it cannot be cancelled by back
            // or outside taps, so the user waits for the load to finish.
            if (progressDialog == null)
            {
                progressDialog = new ProgressDialog(StorePackageDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.loading, "loading"));
            }
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
    }
}
