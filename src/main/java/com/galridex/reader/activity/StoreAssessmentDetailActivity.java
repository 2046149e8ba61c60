/*
 * Shows one store assessment with its price, question count, tabbed course pages and a buy button.
 * The item arrives in one of two ways: as a serialized BookEntity extra that is shown at once, or
 * as a link whose last path segment LoadAssessmentTask fetches from the API before populateViews
 * runs. Both paths feed the shared book field, which populateViews, the buy button and the share
 * action all read. The options menu shows a cart badge whose count comes from the
 * CartDialogFragment singleton and is refreshed by invalidateOptionsMenu after a purchase.
 * onDestroy cancels the pending load and dismisses its progress dialog.
 */
package com.galridex.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.gdclive.courses.R;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.HomeActivity;

import app.library.CartDialogFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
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

import app.store.CoursePagerAdapter;

public class StoreAssessmentDetailActivity extends AppCompatActivity {
	
	/**
	 * Set to this in onCreate and used as the Context for navigation, purchases and the task's
	 * error toast.
	 */
	public Activity activity;
	/**
	 * Filled either by onNewIntent from the extra or by LoadAssessmentTask on a worker thread;
	 * populateViews expects it to be non-null.
	 */
	private BookEntity book;
	
	private ProgressDialog progressDialog;
	private String title;
	
	private ViewPager viewPager;
    private TabLayout tabLayout;
	private TextView titleView, authorView, priceView, discountView, questionCountView;
	private TextView thumbnailTitleView, thumbnailPublisherView;
	private ImageView thumbnailImage;
	private Button buyButton;
	private ApplicationLevel appLevel;
	/**
	 * Only created on the link path; onDestroy cancels it if it exists.
	 */
	private LoadAssessmentTask loadTask;
	private UserSession appConfig;
	/**
	 * Stays null when the session holds no country, and the API request then carries no country
	 * parameter.
	 */
	private String country;
	private String currencySymbol = "";
    @Override
	public void onBackPressed() {
		// When AppUtils.isTopActivity reports this activity, HomeActivity is started before the
		// default back handling finishes this screen.
		if(AppUtils.isTopActivity(activity)){
			Intent intent = new Intent(activity, HomeActivity.class);
			startActivity(intent);
        }
        super.onBackPressed();    
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;

		setContentView(R.layout.activity_store_assessment_detail);
		// Read from resources and put before every price shown on the price label and the buy
		// button.
		currencySymbol = getResources().getString(R.string.currency_symbol);
		appLevel = ApplicationLevel.getInstance();
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		appConfig = UserSession.getInstance(this);
		if(appConfig.hasCountry())
			country = appConfig.getCountry();
		
		viewPager = (ViewPager) findViewById(R.id.store_assessment_detail_viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);

		titleView = (TextView) findViewById(R.id.assessment_title);
		authorView = (TextView) findViewById(R.id.assessment_author);
		priceView = (TextView) findViewById(R.id.assessment_price);
		discountView = (TextView) findViewById(R.id.assessment_discount);
		questionCountView = (TextView) findViewById(R.id.question_count);
		thumbnailTitleView = (TextView) findViewById(R.id.thumbnail_title);
		thumbnailPublisherView = (TextView) findViewById(R.id.thumbnail_publisher);
		
		buyButton = (Button) findViewById(R.id.assessment_buy);
		thumbnailImage = (ImageView) findViewById(R.id.bs_assessment_thumbnail);	

		buyButton.setOnClickListener(v -> onBuyClick(v));
		// The launch intent goes through onNewIntent, so the first launch and any later intent
		// share one loading path.
		onNewIntent(getIntent());
	}
	
	private void onBuyClick(View view){
		StoreCartHelper.startPurchase(book, activity, true);

		// Rebuilds the options menu so onCreateOptionsMenu recounts the cart and updates the badge
		// after the purchase call.
		invalidateOptionsMenu();
	}
	
	private void populateViews(){
		this.title = book.getTitle();
		this.titleView.setText(book.getTitle()); 
		this.authorView.setText(book.getAuthor());
		
		questionCountView.setText(appLevel.getFormattedString(R.string.questionscount, "questionscount", book.getTotalQuestionCount()));
		// TabLayout.setupWithViewPager builds its tabs from the page titles of this adapter, so
		// the adapter has to be set first.
		viewPager.setAdapter(new CoursePagerAdapter(getSupportFragmentManager(), book.getWebUrlId()));
        tabLayout.setupWithViewPager(viewPager);
		
		
		// The discount is stored as a string and parsed as a double. For example, "12.6" strikes
		// through the MRP and shows "(13% off)" because Math.round(12.6) is 13.
		if(Double.parseDouble(book.getDiscount()) > 0.0){
			this.priceView.setText(currencySymbol +book.getMrp());
			this.priceView.setPaintFlags(this.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			this.discountView.setText("("+Math.round(Double.parseDouble(book.getDiscount()))+"% off)");
		}else{
			this.priceView.setText(currencySymbol+book.getMrp());
			// populateViews can run more than once on the same views, so a strike-through left by
			// an earlier discounted item is cleared with the AND of the flag's complement.
			this.priceView.setPaintFlags(this.priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			
			this.discountView.setText("");
		}
		this.buyButton.setText(appLevel.getFormattedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, book.getPrice()));
		// The item counts as free only when the price or MRP string is exactly "0". In that case
		// it overrides the price, discount and buy labels set above.
		if(book.getPrice().equals("0") || book.getMrp().equals("0")){
			//Change UI for free assessment
			this.priceView.setText("");
			this.discountView.setText(appLevel.getLocalizedString(R.string.free, "free"));
			this.buyButton.setText(appLevel.getLocalizedString(R.string.add, "add"));
		}
        
		// Glide.with(this) ties the image load to this activity's lifecycle, and the cross-fade
		// animates the thumbnail in.
		com.bumptech.glide.Glide.with(this)
			.load(this.book.getThumbnailUrl())
			.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
			.into(thumbnailImage);
		this.thumbnailTitleView.setText(this.book.getTitle());
		this.thumbnailPublisherView.setText(this.book.getPublisher());
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.store_actionbar_menu2, menu);
		MenuItem   menuItem = menu.findItem(R.id.store_cart_item);
		
		menu.findItem(R.id.store_cart_item).setTitle(appLevel.getLocalizedString(R.string.view_cart, "view_cart"));
		menu.findItem(R.id.share).setTitle(appLevel.getLocalizedString(R.string.share, "share"));

		// cart count badge
		View           actionView         = menuItem.getActionView();
		TextView       badge              = (TextView) actionView.findViewById(R.id.txtCount);
		CartDialogFragment cartDialogFragment = CartDialogFragment.getInstance();
		if (cartDialogFragment.getCartItems().size() > 0) {
			badge.setVisibility(View.VISIBLE);
			badge.setText(String.valueOf(cartDialogFragment.getCartItems().size()));
		} else {
			badge.setVisibility(View.GONE);
		}
		// A custom action view does not send its clicks through onOptionsItemSelected, so it gets
		// its own listener.
		actionView.setOnClickListener(v -> onCartClick(v));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.store_search) {
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		} else if(itemId == R.id.share){
			if(this.book != null && !this.book.getWebUrlId().isEmpty()){
				String assessmentUrl = "https://"+appConfig.getDomain()+"/store/assessments/description/"+this.book.getWebUrlId();
				new ShareHelper().share(this, assessmentUrl);
			}
			else
				Toast.makeText(this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
			return true;
		}else if (itemId == android.R.id.home) {
			// The up arrow goes through onBackPressed so it also gets the HomeActivity fallback.
			onBackPressed();
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void onCartClick(View view){
		CartDialogFragment cartDialogFragment = CartDialogFragment.getInstance();
		// An empty cart shows a toast instead of opening the dialog.
		if(cartDialogFragment.isCartEmpty()){
			Toast.makeText(this, appLevel.getLocalizedString(R.string.cartnoitems, "cartnoitems"), Toast.LENGTH_SHORT).show();
		}else{
			cartDialogFragment.show(getSupportFragmentManager(), "Order Dialog Fragment");
		}
	}

	@Override
	public void onDestroy() {
		// After cancel, AsyncTask does not call onPostExecute, so populateViews never runs against
		// a destroyed activity.
		if (this.loadTask != null)
			this.loadTask.cancel(true);
		// Dismissing here keeps a dialog from outliving the activity window it was attached to.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		super.onDestroy();
	}

	@Override
    protected void onNewIntent(Intent intent) {
        // Extra path: the entity is already complete, so the views are filled at once without a
        // network call.
        if (intent.hasExtra("BOOK_Entity")) {
			this.book = (BookEntity) getIntent().getSerializableExtra("BOOK_Entity");
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(((book.getTitle() != null) ? book.getTitle() : ""));
			}
			populateViews();
        } else {
			String dataString = intent.getDataString();
			if (dataString != null && dataString.length() > 0) {
                // Keeps only the text after the last "/". For example,
                // ".../description/intro-test" becomes "intro-test", which is used as the API
                // identifier.
                dataString = dataString.substring(dataString.lastIndexOf("/") + 1);
				
				this.loadTask = new LoadAssessmentTask();
				// THREAD_POOL_EXECUTOR runs the load on the parallel pool instead of AsyncTask's
				// default serial queue.
				this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataString);
			}
		}
        super.onNewIntent(intent);
    }
	
    private class LoadAssessmentTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The outcome is passed as the string "true" or "false". It stays "false" when the
			// request throws, when the status is not 200, or when parsing fails.
			String response			= "false";
			// This default response is kept if getApi throws, so the status check below still has
			// an object to read.
			ApiResponse resp 		= new ApiResponse("",AppUtils.sessionCount);
			Map<String, String> parameters = new HashMap<String, String>();
			if(country!= null)
				parameters.put("country", country);
			try{
				// The identifier is URL-encoded as UTF-8, so reserved characters are
				// percent-escaped inside the path.
				resp = ApiClient.getApi("assessments/description/"+URLEncoder.encode(params[0], "UTF-8"), parameters);
			} catch (IllegalStateException | IOException e) {
				e.printStackTrace();
			}
			if (resp.getStatusCode() == HttpURLConnection.HTTP_OK) {
				try {
					JSONObject jsonObj = new JSONObject(resp.getBody());
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					// Only the first element of "data" is used. An empty array throws
					// JSONException, which leaves the result "false".
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					book = AppUtils.parseStoreItem(jsonObject, "assessments", country);
					response = "true";
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			if(result.equals("true")){

				if (getSupportActionBar() != null) {
					// onPostExecute runs on the main thread, so it can touch the action bar and
					// views with the book set in doInBackground.
					getSupportActionBar().setTitle(book.getTitle());
				}
				populateViews();
				
			}else{
				Toast.makeText(activity, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground. An existing dialog is reused, and a
			// non-cancelable dialog cannot be dismissed by the user while loading.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(StoreAssessmentDetailActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(appLevel.getLocalizedString(R.string.loading, "loading"));
	        }
			if (!progressDialog.isShowing())
		        progressDialog.show();			
		}
	}
	
}
