/*
 * Shows one news article on screen. The caller passes the article's URL, menu label, id and lock
 * flag as intent extras, and the activity builds a request URL from them plus the stored language
 * and auth token. onCreate sets up the action bar, the image loader and the menu icon that matches
 * the label, and onResume rebuilds the URL with the current token and starts OpenData each time
 * the screen comes forward. OpenData runs fetchDataLatestNews off the main thread, which stores
 * the parsed fields or flags a failed connection; its UI step then shows either the network dialog
 * or showView. showView reports analytics, fills the views and wires the share and read-more
 * buttons.
 */
package com.calnevel.indonesiafinancetoday.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.fragments.DetailsNewsFragment;
import com.calnevel.indonesiafinancetoday.parse.DetailsParse;
import com.calnevel.indonesiafinancetoday.util.Credential;
import com.calnevel.indonesiafinancetoday.util.GetInputStream;
import com.calnevel.indonesiafinancetoday.util.GetStringFromInputStream;
import com.facebook.android.Facebook;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class DetailsNewsActivity extends ActionBarActivity{
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	private ProgressBar spinner;
	private TextView textDetailsNews, textReadMore, textDate, textCat,textTitleNews, textAuthorNews;
	private ImageView imageNews;
	private Button btnReadMore;
	private ImageButton buttonTwitter, buttonFB;
	private String auth_token;
	private String lang;
	/**
	 * networkSlow is written by fetchDataLatestNews on the background thread and read in
	 * OpenData.onPostExecute, which AsyncTask runs after doInBackground finishes.
	 */
	private boolean networkSlow, isLogin;
	private SharedPreferences mPrefs;
	private String memberID;
	private DisplayImageOptions options;
	private String nluintent, nlu, nlt = "";
	private ImageLoader imageLoader;
	private String locked, idNews, excerpt;
	/**
	 * Empty-string defaults keep onResume's content check and showView's string calls from hitting
	 * null before the first successful parse.
	 */
	private String date="", title="", author="", image="", content="", category="";
	public boolean sameData;
	private int screenWidth; 
	private int screenHeight; 
	private int dialogHeight;
	private ImageView imageIcon;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * This single Facebook object is used both by shareFB and by onActivityResult, so a login
	 * begun from the share dialog reports back to the same instance.
	 */
	private Facebook facebook = new Facebook(APP_ID);




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home (up) arrow closes this screen, and super is still called for every item.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            this.finish();
	            break;
	        default:
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle("");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = inflater.inflate(R.layout.header_layout, null);
	    ActionBar.LayoutParams params = new ActionBar.LayoutParams(
	                ActionBar.LayoutParams.WRAP_CONTENT, 
	                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	    getActionBar().setDisplayShowCustomEnabled(true);
	    getActionBar().setCustomView(v, params);
		
		// Each extra is cast to String. A missing NLT or LOCK stays null, and later equals calls
		// on it would throw NullPointerException.
		nluintent  =  (String) getIntent().getSerializableExtra("NLU");
		nlt =  (String)getIntent().getSerializableExtra("NLT");
		locked =  (String)getIntent().getSerializableExtra("LOCK");
		idNews =  (String)getIntent().getSerializableExtra("ID_NEWS");
		excerpt =  (String)getIntent().getSerializableExtra("excerpt");
		
		lang = Credential.getCredentialData(this, "key_data_language");
		memberID = Credential.getCredentialData(this, "key_data_member_id");
		auth_token = Credential.getCredentialData(this, "KEY_DATA_MEMBER_AUTH");
		
		// The request URL is the intent URL with the language code and token appended; for example
		// "news/5/" + "en" + token "abc" gives "news/5/en?auth_token=abc". onResume rebuilds it,
		// so a token saved after login is picked up.
		nlu = nluintent + lang + "?auth_token=" + auth_token;
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		// Dialog size derived from the screen metrics
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		// The no-network dialog is sized to 40 percent of the screen height, rounded; for example
		// a 1920-pixel-high screen gives 768.
		dialogHeight = (int) Math.round(screenHeight * 0.40);
		
		spinner = (ProgressBar) findViewById(R.id.progressBar);
		imageNews = (ImageView) findViewById(R.id.imageView_details);
		textDate = (TextView) findViewById(R.id.text_date_news);
		textCat = (TextView) findViewById(R.id.text_cat_news);
		textTitleNews = (TextView) findViewById(R.id.text_title_news);
		textAuthorNews = (TextView) findViewById(R.id.text_author_news);
		
		textDetailsNews = (TextView) findViewById(R.id.text_details);
		textDetailsNews.setText(excerpt);
			
		textReadMore = (TextView) findViewById(R.id.text_read_more); 
		btnReadMore = (Button) findViewById(R.id.btn_readmore); 
		buttonTwitter = (ImageButton) findViewById(R.id.button_share_twitter);
		buttonFB = (ImageButton) findViewById(R.id.button_share_fb);	
		imageIcon = (ImageView) findViewById(R.id.icon);
		
		lang = Credential.getCredentialData(this, "key_data_language");
		
		// The header icon is chosen by exact, case-sensitive match on the menu label, with a
		// separate drawable per language in some branches. An unmatched label leaves the layout's
		// default icon.
		if (nlt.equals("MENU_NEWSUPDATE")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_newsupdate_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_newsupdate_u_h);
			}
		}else if (nlt.equals("MENU_MOSTPOPULAR")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_mostpopular_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_mostpopular_u_h);
			}
		}else if (nlt.equals("MENU_GOODBAD")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_good_badweekfor_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_good_badweekfor_u_h);
			}
		}else if (nlt.equals("MENU_OPINION")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_opinion_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_opinion_u_id_h);
			}
		}else if (nlt.equals("MENU_COVERPRINT")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_coverprint_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_coverprint_u_h);
			}
		}else if (nlt.equals("MENU_POLLS")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_polls_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_polls_u_id_h);
			}
		}else if (nlt.equals("Markets")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_market_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_market_u_id_h);
			}
		}else if (nlt.equals("Industries")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_industries_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_industries_u_id_h);
			}
		}else if (nlt.equals("Macro")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_macro_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_macro_u_id_h);
			}
		}else if (nlt.equals("Tech")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_technology_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_technology_u_id_h);
			}
		}else if (nlt.equals("Dunia")) {
			imageIcon.setImageResource(R.drawable.icon_dunia_u_id_h);
		}else if (nlt.equals("Language")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.bg_menu_id_settinglang);
			} else {
				imageIcon.setImageResource(R.drawable.bg_menu_en_settinglang);
			}
		}else if (nlt.equals("Login")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.bg_menu_en_login);
			} else {
				imageIcon.setImageResource(R.drawable.bg_menu_id_login);
			}
		}else if (nlt.equals("Logout")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.bg_menu_en_logout);
			} else {
				imageIcon.setImageResource(R.drawable.bg_menu_id_logout);
			}
		}else if (nlt.equals("About Us")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_aboutus_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_aboutus_u_id_h);
			}
		}else if (nlt.equals("Contact Us")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_contactus_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_contactus_u_id_h);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	} 
		
	@Override
	public void onResume(){
		super.onResume();
		// Login state and token are re-read on every resume, because the read-more button sends
		// the user to a login screen and returning here should reflect the new state.
		isLogin = Credential.getCredentialDataBool(this, "KEY_DATA_IS_LOGIN");
		auth_token = Credential.getCredentialData(this, "KEY_DATA_MEMBER_AUTH");
		nlu = nluintent + lang + "?auth_token=" + auth_token;	
		// A fresh fetch starts on each resume. The block below runs before that task finishes, so
		// it only acts when content already holds text from an earlier load.
		new OpenData().execute();
		
		if (!content.equals("")) {
			textDetailsNews = (TextView) findViewById(R.id.text_details);
			btnReadMore = (Button) findViewById(R.id.btn_readmore); 				
			// Every branch shows the full content; the only difference is that the read-more
			// button is visible when the article is locked ("1") and no one is logged in.
			if(locked.equals("1") && isLogin){
				btnReadMore.setVisibility(View.INVISIBLE);
				textDetailsNews.setText(Html.fromHtml(content));	
			}else if(locked.equals("1") && !isLogin){ 
				btnReadMore.setVisibility(View.VISIBLE);
				textDetailsNews.setText(Html.fromHtml(content));
			}else{
				btnReadMore.setVisibility(View.INVISIBLE);
				textDetailsNews.setText(Html.fromHtml(content));
			}
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread. A null stream marks the network as slow, while parse or
	 * IO exceptions are only printed, leaving networkSlow false so showView runs with whatever
	 * fields were stored before.
	 */
	public void fetchDataLatestNews(String oldData) {
		InputStream is;
			try {
				is = postData(nlu);
				if(is == null){
					networkSlow = true;
				}else{
					parsing(is);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		
	}
	
	protected void shareFB(String newsTitle) {
		final Dialog dialogQuoteTweet = new Dialog(this, R.style.Theme_Transparent);
		dialogQuoteTweet.setContentView(R.layout.dialog_field_and_2button);
		dialogQuoteTweet.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView messageText = (TextView) dialogQuoteTweet.findViewById(R.id.dialog_message);

		messageText.setText("Share to Facebook");
		// The non-greedy pattern strips each tag on its own, so "<b>Rupiah</b> up" becomes "Rupiah
		// up". Html.fromHtml then decodes entities such as "&amp;" before the title is wrapped in
		// quotes.
		Spanned quotedTitle = Html.fromHtml(newsTitle.replaceAll("\\<.*?>",""));
		String text = "\"" + quotedTitle + "\"";
		final EditText fieldText = (EditText) dialogQuoteTweet.findViewById(R.id.tweet);
		fieldText.setPadding(10, 10, 10, 10);
		fieldText.setLines(3);
		fieldText.setText(Html.fromHtml("I've read " + text));

		ImageButton positive = (ImageButton) dialogQuoteTweet.findViewById(R.id.dialog_positive);
		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogQuoteTweet.dismiss();
				String status = fieldText.getText().toString();
				// The edited text, not the original title, is what gets posted.
				DetailsNewsFragment.loginToFacebookShare(DetailsNewsActivity.this, facebook, status);
			}
		});

		ImageButton negative = (ImageButton) dialogQuoteTweet.findViewById(R.id.dialog_negative);
		negative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            dialogQuoteTweet.dismiss();
			}
		});

		dialogQuoteTweet.show();
	}	
	
	protected void quoteTweet(String newsTitle) {
		final Dialog dialogQuoteTweet = new Dialog(this, R.style.Theme_Transparent);
		dialogQuoteTweet.setContentView(R.layout.dialog_field_and_2button);
		dialogQuoteTweet.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView messageText = (TextView) dialogQuoteTweet.findViewById(R.id.dialog_message);

		messageText.setText("Share to twitter");
		Spanned quotedTitle = Html.fromHtml(newsTitle.replaceAll("\\<.*?>",""));
		String text = "\"" + quotedTitle + "\"";
		final EditText fieldText = (EditText) dialogQuoteTweet.findViewById(R.id.tweet);
		fieldText.setPadding(10, 10, 10, 10);
		fieldText.setLines(3);
		fieldText.setText(Html.fromHtml("I've read " + text + " via @newsdesk_sample"));

		// The counter is updated only when the send button is pressed, not while the user types.
		final TextView count = (TextView) dialogQuoteTweet.findViewById(R.id.count);
		// The first count covers the full prefilled text.
		count.setText("" + fieldText.getText().length());
		
		ImageButton positive = (ImageButton) dialogQuoteTweet.findViewById(R.id.dialog_positive);
		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String status = fieldText.getText().toString();
				// Below 141 means at most 140 characters. For example, a 141-character status
				// keeps the dialog open and shows the toast instead of sending.
				if (status.length() < 141) {
				dialogQuoteTweet.dismiss();
				sendReply(status);
				count.setText("" + status.length());
				}
				else {
					Toast.makeText(DetailsNewsActivity.this, "Status Is Over 140 Characters", Toast.LENGTH_SHORT).show();
					count.setText("" + status.length());
				}
			}
			// Sending is handed to TwitterActivity through a Bundle holding the service name and
			// the message text.
			private void sendReply(String str){
				Intent i = new Intent(DetailsNewsActivity.this, TwitterActivity.class);
				Bundle b = new Bundle();
				b.putString("SERVICE", "tulis_status");
				b.putString("MESSAGE", str);
				i.putExtras(b);
				startActivity(i);
			}
		});

		ImageButton negative = (ImageButton) dialogQuoteTweet.findViewById(R.id.dialog_negative);
		negative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            dialogQuoteTweet.dismiss();
			}
		});

		dialogQuoteTweet.show();
	}	
	
	/**
	 * Delegates to GetInputStream; a null return is read by fetchDataLatestNews as a network
	 * failure.
	 */
	private InputStream postData(String URL) {
 		GetInputStream getIS = new GetInputStream(this);
 		return getIS.getWithHeaderInputStream(URL);
 	}
	
	/**
	 * The stream is read fully into a string and then parsed. The fields are overwritten only
	 * after fetchData returns without throwing. Both language branches read the same date getter.
	 */
	private void parsing(InputStream isi) throws JSONException,IOException {
		String insStr = GetStringFromInputStream.parsingInputStreamToString(isi);
		DetailsParse detailsParse = new DetailsParse();
		detailsParse.fetchData(insStr);
		title = detailsParse.getTitle();
		author = detailsParse.getAuthor();
		image = detailsParse.getImage();
		content = detailsParse.getContent();
		category = detailsParse.getCategory();
		if (lang.equals("id")) {
			date = detailsParse.getDateID();
		} else {
			date = detailsParse.getDateID();
		}
	}

	@SuppressWarnings("static-access")
	public void showView() {
		
		// idNews must be a decimal number that fits in a long, or parseLong throws
		// NumberFormatException before anything is shown. The parsed value becomes the analytics
		// event value.
		long idNewsBaru = Long.parseLong(idNews);
        
		// getInstance is static, so calling it through the still-null field works; the reference
		// is ignored, which is why the method suppresses the static-access warning.
		mGaInstance = mGaInstance.getInstance(this);
		
		// Language "id" reports to one tracker and every other language reports to the other. Both
		// send the same page view "/IFT " plus the menu label, and the same event with the title
		// and numeric id.
		if(lang.equals("id")){
			mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-2");
			mGaTracker.sendView("/IFT " + nlt);
			mGaInstance.setDebug(true);
			mGaTracker.sendEvent(nlt, "clicked", title, idNewsBaru);
		}else{
			mGaTracker =  mGaInstance.getTracker("UA-XXXXXXXX-1");
			mGaTracker.sendView("/IFT " + nlt);
			mGaInstance.setDebug(true);
			mGaTracker.sendEvent(nlt, "clicked", title, idNewsBaru);
		}
		
		// No image is requested when the parsed image is empty or the literal text "null".
		if (!image.equals("") && !image.equals("null")) {
			imageLoader.displayImage(image, imageNews, options);			
		}
			textTitleNews.setText(title);
		if (lang.equals("id")) {
			// Every "&" in the author becomes "dan" in both languages, so "A & B" shows as "A dan
			// B"; only the label prefix changes with the language.
			textAuthorNews.setText("Penulis: " + (author.replaceAll("&", "dan")));
		} else {
			textAuthorNews.setText("Author: " + (author.replaceAll("&", "dan")));
		}
		// This local re-reads login state at display time and shadows the field of the same name.
		boolean isLogin = Credential.getCredentialDataBool(this, "KEY_DATA_IS_LOGIN");
		if(locked.equals("1") && isLogin){
			btnReadMore.setVisibility(View.INVISIBLE);
			textDetailsNews.setText(Html.fromHtml(content));	
		}else if(locked.equals("1") && !isLogin){
			btnReadMore.setVisibility(View.VISIBLE);
			textDetailsNews.setText(Html.fromHtml(content));
		}else{
			btnReadMore.setVisibility(View.INVISIBLE);
			textDetailsNews.setText(Html.fromHtml(content));
		} 
				// Date and category share one line, which is why the separate category view is
				// hidden.
				textDate.setText(date + " | "
						+ category);
				textCat.setVisibility(View.GONE);
		
		// These listeners are set again on each showView call, replacing the earlier ones, and
		// they read title when clicked, so they use the latest parsed value.
		buttonTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quoteTweet(title);
			}
		});
		
		buttonFB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareFB(title);
			}
		});
		
		// After the login screen closes, onResume fetches the article again and recomputes whether
		// this button stays visible.
		btnReadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailsNewsActivity.this, LoginFromDetailsActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to the Facebook object so that an authorization it
		// started from this activity can complete.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	private void dialogNoNetwork(){
		// Clearing the flag first means a later load shows this dialog again only if that load
		// also fails.
		networkSlow = false;
		Dialog dialogNoNetwork = new Dialog(DetailsNewsActivity.this, R.style.Theme_Transparent);
		dialogNoNetwork.setContentView(R.layout.dialog_text_and_1button);
	    // The dialog takes the full screen width and the height computed in onCreate.
	    dialogNoNetwork.getWindow().setLayout(screenWidth, dialogHeight);
	    TextView messageText = (TextView) dialogNoNetwork.findViewById(R.id.dialog_message);
	    messageText.setText("You have network problem. Check Your network setting");
    	Button positive = (Button) dialogNoNetwork.findViewById(R.id.dialog_positive);
	    positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	         dialogNoNetwork.dismiss();
			}
		});
	 
	    dialogNoNetwork.show();
	}
	/**
	 * A new instance is created on every resume, since an AsyncTask can only be executed once.
	 */
	class OpenData extends AsyncTask<Void, Void, Void> {
		private String oldData = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before the background fetch starts, so the
			// spinner is visible for the whole request.
			spinner.setVisibility(View.VISIBLE);
		};

		@Override
		protected Void doInBackground(Void... arg0) {
			fetchDataLatestNews(oldData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// networkSlow is true only when the stream was null. Otherwise showView runs even if
			// parsing threw, in which case it shows the fields from the previous load or the empty
			// defaults.
			if(networkSlow){
				dialogNoNetwork();
			 }else{
				 showView();
			 }
			// The spinner is hidden on both paths, after the dialog or view has been set up.
			spinner.setVisibility(View.INVISIBLE);
		}
	}
	
	public boolean isLoginSuccess;

	String FILENAME = "AndroidSSO_data";

	/**
	 * Starts this screen with the URL under "NLU", the menu label under "NLT", the date under
	 * "DATE", and the article's id and lock flag under "ID_NEWS" and "LOCK", which showView needs.
	 */
	public static void show(Context context, String nlu, String menu, String date, String idNews, String locked) {
        // Any Context can call this; the extras use the same keys onCreate reads.
        Intent intent = new Intent(context, DetailsNewsActivity.class);
        intent.putExtra("NLU", nlu);
		intent.putExtra("NLT", menu);
        intent.putExtra("DATE", date);
        intent.putExtra("ID_NEWS", idNews);
        intent.putExtra("LOCK", locked);
        context.startActivity(intent);
    }
}
