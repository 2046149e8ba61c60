/*
 * Shows a book description as HTML in a WebView and reports back to the caller with result code 2
 * and a boolean IS_BUTTON_CLICKED extra: true from the add-to-cart action, false from back or the
 * up arrow. The page is built from the BOOK_DESCRIPTION extra plus either a generated purchase and
 * download note or the HOW_TO_USE extra styled with a bundled CSS resource. The configured domain
 * is both shown in the note and used as the page's base URL. LinkWebViewClient takes over every
 * link, sending it to a mail or phone handler, a Custom Tab, or NewsLinkActivity.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;
import app.common.UserSession;

public class StoreBookDescriptionDetailActivity extends AppCompatActivity {

	WebView descriptionWebView;

	/**
	 * Returns result code 2 with IS_BUTTON_CLICKED true and closes, so the caller tells this case
	 * apart only by the extra.
	 */
	public void addItemToCart(View view) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("IS_BUTTON_CLICKED",true);
		setResult(2,returnIntent);
		finish();
	}
	@Override
	public void onBackPressed() {
		// Back also returns code 2, but with the extra false, so the caller gets the same code on
		// every exit.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("IS_BUTTON_CLICKED",false);
		setResult(2,returnIntent);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationLevel app = ApplicationLevel.getInstance();
		// While isLoggingEnabled is true, FLAG_SECURE keeps the window's content out of
		// screenshots and the recents preview.
		if (app.isLoggingEnabled())
 			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_store_book_description_detail);
		
		descriptionWebView = (WebView) findViewById(R.id.book_description_webview);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Intent intent = getIntent();
	
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(intent.getStringExtra("BOOK_TITLE"));
			getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_clear));
		}
		
		TextView add2CartButton = (TextView) findViewById(R.id.add_to_cart_button);			
		
		add2CartButton.setText(app.getLocalizedString(R.string.add_to_cart, "add_to_cart"));
		UserSession appConfig = UserSession.getInstance(this);
		String domainName = null;
		try {
			JSONObject appConfig1 = appConfig.getAppConfig();
			// domainName may be a JSON array, in which case its first entry is used, or a plain
			// string. On a JSONException it stays null.
			if (appConfig1.get("domainName") instanceof JSONArray){
				domainName = appConfig1.getJSONArray("domainName").getString(0);
			}else{
				domainName = appConfig1.getString("domainName");
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Course stores and course apps read "downloadsPerCourse"; everything else reads
		// "downloadsPerBook".
		String downloadsPerDevice = appConfig.getConfigString((appConfig.getConfigBoolean("storeCourses") || appConfig.isCourseApp())?"downloadsPerCourse":"downloadsPerBook");
		String supportEmail = appConfig.getConfigString("supportEmailBCC");
		String packageName = this.getString(R.string.packageName);
		// Course apps and packages whose name contains "brightpath" use the courses label; all
		// others use "eBook(s)".
		String itemLabel = ((appConfig.isCourseApp() || packageName.contains("brightpath"))?getResources().getString(R.string.courses_label):"eBook(s)");
		String data = "";
		if(intent.hasExtra("HOW_TO_USE"))
			data = intent.getStringExtra("HOW_TO_USE");
			
		// With no HOW_TO_USE text, a default note is generated from itemLabel, domainName, the
		// download limit and the support address.
		if(data.isEmpty())
			data = "<html><body style=\"margin:20px;\">"+intent.getStringExtra("BOOK_DESCRIPTION")+
					"<div><br/><br/><h4>How to use:</h4><p>After successful purchase, "+itemLabel+" would be added to your Library.</p>"+
					"<p>You can access the Library in the following ways :</p><ul><li>In Android app, you can download "
					+itemLabel+" from My "+itemLabel+" section </li><li>From Computer/iPhone/iPad, you can access your library by login on <a href=\"http://"+domainName+"\">"+domainName+"</a></li></ul>"+
					"<h4>Note:</h4><p>You can download this "+itemLabel+" on "+downloadsPerDevice+" devices only. For downloading on other devices, please remove the "+itemLabel+" from "+
					"previous device. For any issue, just drop an email to "+ supportEmail +"</p></div></body></html>";
		else{
			// wrap the raw CSS resource in a style tag
			String css = null;
			// The raw stylesheet is read into a buffer sized by available() and decoded with the
			// platform default charset.
			try (InputStream is = getResources().openRawResource(R.raw.course_activity_css)) {
	
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				css = "<style type=\"text/css\">\n\n"+
						 new String(buffer)+
	                   "\n\n</style>";
				// The regex matches a backslash followed by a double quote, so each \" in the CSS
				// becomes &quot;.
				css = css.replaceAll("\\\\\"", "&quot;");
			} catch (Exception e) {
				e.printStackTrace();
			}
			data = "<html> <head>\n\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n"+css+"\n</head><body style=\"margin:20px;\">"+intent.getStringExtra("BOOK_DESCRIPTION")+"<div><br/><br/>"+data+"</div></body></html>";
		}
		WebSettings settings = descriptionWebView.getSettings();
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		settings.setLoadsImagesAutomatically(true);
		descriptionWebView.setLongClickable(false);
		descriptionWebView.setHorizontalScrollBarEnabled(false);
		descriptionWebView.setVerticalScrollBarEnabled(false);
		descriptionWebView.setWebViewClient(new LinkWebViewClient());
		descriptionWebView.setWebChromeClient(new WebChromeClient());
		String baseUrl = domainName;
		if (baseUrl != null && !baseUrl.startsWith("https://") && !baseUrl.startsWith("http://"))
			baseUrl = "https://" + baseUrl; 
		descriptionWebView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
        } else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	private class LinkWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Mail and phone links are handled first, before any scheme is added.
			if(AppUtils.openMailOrPhoneLink(StoreBookDescriptionDetailActivity.this, url)){
				return true;
			}
			if(!url.startsWith("https://") && !url.startsWith("http://")){
				url = "http://" + url;
			}
			// Only packages whose name contains "classnest" try a Custom Tab. If the builder
			// returns null, the link falls through to openInApp.
			if(StoreBookDescriptionDetailActivity.this.getString(R.string.packageName).contains("classnest")){
				androidx.browser.customtabs.CustomTabsIntent tabLauncher = AppUtils.buildCustomTabIntent(StoreBookDescriptionDetailActivity.this);
				if(tabLauncher != null) {
					tabLauncher.launchUrl(StoreBookDescriptionDetailActivity.this, Uri.parse(url));
					return true;
				}
			}
			openInApp(url);
			return true;
		}
		
		void openInApp(String url){
			// Opens the link in NewsLinkActivity with an empty title, the URL as the intent data,
			// and the slide animations.
			Intent i = new Intent(StoreBookDescriptionDetailActivity.this, NewsLinkActivity.class);
			i.putExtra("TITLE", "");
			i.setData(Uri.parse(url));
			StoreBookDescriptionDetailActivity.this.startActivity(i);
			overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
		}
		
		
	}
}
