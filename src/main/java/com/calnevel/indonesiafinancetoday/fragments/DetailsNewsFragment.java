/*
 * Shows one news article. Each time the fragment resumes, it re-reads the article URL, menu key,
 * date and id from its arguments. It then fetches the article on an OpenData background task,
 * parses the reply into title, author, image, content and category, and fills the views on the
 * main thread. onStop passes the running task to Api.killAsync, and the isDestroyed flag stops a
 * late result from touching views. The share buttons open prefilled dialogs. The Twitter status
 * goes to TwitterActivity, and the Facebook status is posted by ShareStatus after a stored token
 * or a fresh authorize. The static show method starts SingelActivity with the extras this fragment
 * later reads as arguments.
 */
package com.calnevel.indonesiafinancetoday.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.activity.SingelActivity;
import com.calnevel.indonesiafinancetoday.activity.TwitterActivity;
import com.calnevel.indonesiafinancetoday.parse.DetailsParse;
import com.calnevel.indonesiafinancetoday.util.Api;
import com.calnevel.indonesiafinancetoday.util.Credential;
import com.calnevel.indonesiafinancetoday.util.DialogBundle;
import com.calnevel.indonesiafinancetoday.util.GetInputStream;
import com.calnevel.indonesiafinancetoday.util.GetStringFromInputStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsNewsFragment extends Fragment {
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The running OpenData task. onResume sets it, onPostExecute clears it unless the fragment was
	 * destroyed, and onStop hands it to Api.killAsync.
	 */
	private AsyncTask<?, ?, ?> mTask = null;
	private Api mApi = new Api();
	/**
	 * nlu is the URL that postData fetches. nlt is the menu key that picks the header icon and
	 * names the analytics view and event. date is shown exactly as it was passed in.
	 */
	private String nlu, nlt, date, locked, memberID;
	/**
	 * These start as empty strings, so showView can run even when parsing kept the previous values
	 * because the server refused the session.
	 */
	private String title = "", image = "", category = "", author = "", content = "", lang;
	private String idNews;
	public boolean sameData, isLoginSuccess;
	private TextView textCat, textTitleNews, textAuthorNews, textDate, textDetailsNews, textReadMore;
	private ImageView imageNews, imageIcon;
	/**
	 * w and dialogHeight size the no-network dialog; h is only used to derive dialogHeight.
	 */
	private int w, h, dialogHeight;
	/**
	 * The background fetch sets networkSlow and onPostExecute reads it on the main thread;
	 * dialogNoNetwork resets it. onDestroy sets isDestroyed.
	 */
	private boolean networkSlow, isDestroyed;
	private ProgressBar spinner;
	private ImageButton buttonTwitter, buttonFB;	
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private GoogleAnalytics mGaInstance;
	private AsyncFacebookRunner mAsyncRunner;
	private Tracker mGaTracker;
	/**
	 * The same session object is used by shareFB and by onActivityResult's authorizeCallback, so a
	 * login flow and its callback see the same token state.
	 */
	private Facebook facebook = new Facebook(APP_ID);
    
    String FILENAME = "AndroidSSO_data";
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_details, container, false);
		spinner = (ProgressBar)v.findViewById(R.id.progressBar);
		imageIcon = (ImageView) v.findViewById(R.id.icon);
		imageNews = (ImageView) v.findViewById(R.id.imageView_details);
		textDate = (TextView) v.findViewById(R.id.text_date_news);
		textCat = (TextView) v.findViewById(R.id.text_cat_news);
		textTitleNews = (TextView) v.findViewById(R.id.text_title_news);
		textAuthorNews = (TextView) v.findViewById(R.id.text_author_news);
		textDetailsNews = (TextView) v.findViewById(R.id.text_details);
		textReadMore = (TextView) v.findViewById(R.id.text_read_more);
		buttonTwitter = (ImageButton) v.findViewById(R.id.button_share_twitter);
		buttonFB = (ImageButton) v.findViewById(R.id.button_share_fb);
		
		// nlt holds the menu key from the arguments, and lang is the language read in init; a key
		// that matches no branch leaves the icon as the layout defines it.
		if (nlt.equals("MENU_NEWSUPDATE")) {
			// A language of "en" picks the English drawable. Any other value, including "id",
			// picks the Indonesian one.
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_newsupdate);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_newsupdate);
		} else if (nlt.equals("MENU_MOSTPOPULAR")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_mostpopular);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_mostpopular);
		} else if (nlt.equals("MENU_GOODBAD")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_goodbad);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_goodbad);
		} else if (nlt.equals("MENU_OPINION")) {
			if (lang.equals("en"))
				imageIcon.setImageResource(R.drawable.bg_menu_en_opinion);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_opinion);
		} else if (nlt.equals("MENU_COVERPRINT")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_cover);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_cover);
		} else if (nlt.equals("MENU_POLLS")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_polls);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_polls);
		} else if (nlt.equals("Markets")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_markets);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_markets);
		} else if (nlt.equals("Industries")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_industries);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_industries);
		} else if (nlt.equals("Macro")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_micro);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_micro);
		} else if (nlt.equals("Tech")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_technology);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_technology);
		} else if (nlt.equals("Language")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_id_settinglang);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_en_settinglang);
		} else if (nlt.equals("Login")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_login);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_login);
		} else if (nlt.equals("Logout")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_logout);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_logout);
		} else if (nlt.equals("About Us")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_aboutus);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_aboutus);
		} else if (nlt.equals("Contact Us")) {
			if (lang.equals("en")) 
				imageIcon.setImageResource(R.drawable.bg_menu_en_contactus);
			else
				imageIcon.setImageResource(R.drawable.bg_menu_id_contactus);
		}
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run here because onCreateView reads nlt and lang, and a fragment gets onCreate
		// before onCreateView.
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// OpenData.onPostExecute checks this flag, so a fetch that ends after destruction neither
		// updates views nor clears mTask.
		this.isDestroyed = true;
	}
	
	@Override
	public void onStop() {
		// The task is handed over before the superclass stops, so a fetch from this visit does not
		// keep running into the next one.
		mApi.killAsync(mTask);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// init runs again so a language changed while the fragment was paused is picked up. Every
		// resume then starts a fresh fetch, even if the article was already shown.
		init();
		mTask = new OpenData().execute();
	}

	/**
	 * getArguments must return a bundle here, because each key is read from it directly. The image
	 * loader is also re-initialised on every call.
	 */
	private void init() {
		Bundle bundle = this.getArguments();
		this.nlu = bundle.getString("NLU");
		this.nlt = bundle.getString("NLT");
		this.date = bundle.getString("DATE");
		this.locked = bundle.getString("LOCK");
		this.idNews = bundle.getString("ID_NEWS");
		lang = Credential.getCredentialData(getActivity(), "key_data_language");
		
		memberID = Credential.getCredentialData(getActivity(), "key_data_member_id"); 
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		w = displaymetrics.widthPixels;
		h = displaymetrics.heightPixels;
		// The dialog height is 40 percent of the screen height, rounded. For example, h = 1280
		// gives 512.0, which becomes 512, and h = 801 gives 320.4, which becomes 320.
		dialogHeight = (int) Math.round(h * 0.4);
	}
	
	/**
	 * Runs on OpenData's background thread. A null stream marks the network as slow. A parse or
	 * read exception is only printed, which leaves the fields as they were and networkSlow false,
	 * so onPostExecute still calls showView.
	 */
	public void fetchDataLatestNews(String oldData){
		InputStream is;
		try {
			is = postData(nlu);
			if (is == null) {
				networkSlow = true;
			} else {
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
	
	/**
	 * A non-static inner task, so it can read and write the fragment's fields and views directly.
	 * The spinner shown in onPreExecute is hidden only in the not-destroyed branch of
	 * onPostExecute.
	 */
	class OpenData extends AsyncTask<Void, Void,Void>{

		private String oldData = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			spinner.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			fetchDataLatestNews(oldData);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When the fragment is destroyed, both the view work and the reset of mTask are
			// skipped.
			if (!isDestroyed) {
				if (networkSlow) {
					dialogNoNetwork();
				} else {
					showView();
				}
				mTask = null;
				spinner.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Reads the language again at display time and parses idNews as the event value.
	 * Long.parseLong throws a NumberFormatException if idNews is null or not a number, so a
	 * numeric id is a precondition.
	 */
	public void showView() {
		lang = Credential.getCredentialData(getActivity(), "key_data_language");
		long idNewsBaru = Long.parseLong(idNews);
		
		mGaInstance= GoogleAnalytics.getInstance(getActivity());
		
		// "id" selects the first tracker and any other language the second. Both send a view named
		// "/IFT " plus the menu key, so "Markets" gives "/IFT Markets", followed by a clicked
		// event with the title and id.
		if (lang.equals("id")) {
			mGaTracker =
		    		 mGaInstance.getTracker("UA-00000000-1");
		    	 mGaTracker.sendView("/IFT "+nlt);
				mGaInstance.setDebug(true);
				mGaTracker.sendEvent(nlt, "clicked", title, idNewsBaru);
		} else {
			mGaTracker =
		    		 mGaInstance.getTracker("UA-00000000-2");
		    	 mGaTracker.sendView("/IFT "+nlt);
				mGaInstance.setDebug(true);
				mGaTracker.sendEvent(nlt, "clicked", title, idNewsBaru);
		}
				
		// The parsed image can be the literal text "null", so both that value and the empty string
		// skip loading.
		if (!image.equals("") && !image.equals("null")) {
			imageLoader.displayImage(image, imageNews, options);
		}
		textTitleNews.setText(title);
		if(lang.equals("id")){
			// replaceAll takes a regex, but "&" matches only itself, so "A & B" becomes "Penulis:
			// A dan B". The English branch uses the same replacement.
			textAuthorNews.setText("Penulis: "+author.replaceAll("&", "dan"));
		}else{
			textAuthorNews.setText("Author: "+author.replaceAll("&", "dan"));
		}
		
		content.split("</p>");
		
		textDate.setText(date);
		textCat.setText(category);
		// The content is HTML, so it is rendered through Html.fromHtml rather than set as raw
		// text.
		textDetailsNews.setText(Html.fromHtml(content));
		textReadMore.setVisibility(View.INVISIBLE); 
		// Both listeners read the title field when they are clicked, not when they are attached,
		// so each click uses the most recently parsed title.
		buttonTwitter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quoteTweet(title);
			}
		});
		buttonFB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareFB(title);
			}
		});
	}
	
	
	protected void shareFB(final String newsTitle) {
		final Dialog dialogQuoteTweet = new Dialog(getActivity(), R.style.Theme_Transparent);
		dialogQuoteTweet.setContentView(R.layout.dialog_field_and_2button);
		// The width fills the screen and the height wraps the content, so the transparent-themed
		// dialog is as wide as the window.
		dialogQuoteTweet.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView textTitle = (TextView) dialogQuoteTweet.findViewById(R.id.dialog_message);
		textTitle.setText("Share to Facebook");
		
	    // Tags are stripped with a non-greedy pattern before the HTML entities are decoded. For
	    // example "<b>Rate</b> &amp; yield" becomes "Rate & yield".
	    Spanned plainText = Html.fromHtml(newsTitle.replaceAll("\\<.*?>",""));
		// The quotes are added after the tags are stripped, so they wrap only the visible title
		// text.
		String text = "\""+plainText+"\"";
		
		final EditText fieldText = (EditText) dialogQuoteTweet.findViewById(R.id.tweet);
		fieldText.setPadding(10, 10, 10, 10);
		fieldText.setLines(3);
		fieldText.setText(Html.fromHtml("I've read "+text));
		ImageButton positive = (ImageButton) dialogQuoteTweet.findViewById(R.id.dialog_positive);
		positive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogQuoteTweet.dismiss();
				String status = fieldText.getText().toString();
				loginToFacebookShare(getActivity(), facebook, status);
			}
		});
		ImageButton negative = (ImageButton) dialogQuoteTweet.findViewById(R.id.dialog_negative);
		negative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogQuoteTweet.dismiss();
			}
		});
		dialogQuoteTweet.show();
	}

	/**
	 * Also serves DetailsNewsActivity, which hands in itself and its own Facebook session.
	 */
	public static void loginToFacebookShare(final Activity activity, final Facebook facebook, final String message){
    	// The token and its expiry are kept in a private "facebook" preferences file, written by
    	// the authorize callback below.
    	final SharedPreferences mPrefs = activity.getSharedPreferences("facebook", Context.MODE_PRIVATE);
    	String access_token = mPrefs.getString("access_token", null);
    	long expires = mPrefs.getLong("access_expires", 0);

    	// With a stored token, the post starts at once, before the stored expiry is applied and
    	// before the session check below runs.
    	if(access_token != null){
    		facebook.setAccessToken(access_token);
    		new ShareStatus(activity, facebook, message).execute();
    	}

    	// An expiry of 0 means none was stored, so the session keeps its own value.
    	if(expires != 0){
    		facebook.setAccessExpires(expires);
    	}

    	// The authorize callback stores the new token and expiry and then starts the post. The
    	// error and cancel callbacks are empty, so a failed or cancelled login shows no message.
    	if(!facebook.isSessionValid()){
    		facebook.authorize(activity,new String[]{"publish_stream", "user_status", "email",
    				"read_stream", "user_interests", "publish_actions", "publish_actions"}, new DialogListener() {

				@Override
				public void onComplete(Bundle values) {
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token", facebook.getAccessToken());
					editor.putLong("access_expires",facebook.getAccessExpires());
					// commit writes synchronously, so the token is on disk before the post task
					// starts.
					editor.commit();
					new ShareStatus(activity, facebook, message).execute();
				}

				@Override
				public void onFacebookError(FacebookError e) {}

				@Override
				public void onError(DialogError e) {}

				@Override
				public void onCancel() {}
			});
    	}
    }

	/**
	 * Works like shareFB but adds a mention to the prefilled text. Sending is allowed only when
	 * the edited status fits the 140-character limit.
	 */
	protected void quoteTweet(final String newsTitle) {
		final Dialog dialogQuoteTweet = new Dialog(getActivity(), R.style.Theme_Transparent);
		dialogQuoteTweet.setContentView(R.layout.dialog_field_and_2button);
		dialogQuoteTweet.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView textTitle = (TextView) dialogQuoteTweet.findViewById(R.id.dialog_message);
		textTitle.setText("Share to twitter");
		
	    Spanned plainText = Html.fromHtml(newsTitle.replaceAll("\\<.*?>",""));
		String text = "\""+plainText+"\"";

		
		final EditText fieldText = (EditText) dialogQuoteTweet.findViewById(R.id.tweet);
		fieldText.setPadding(10, 10, 10, 10);
		fieldText.setLines(3);
		fieldText.setText(Html.fromHtml("I've read "+text+" via @newsdesk_example"));
		final TextView count = (TextView) dialogQuoteTweet.findViewById(R.id.count);
		// The counter starts from the full prefilled status.
		count.setText(""+fieldText.getText().length());
		ImageButton positive = (ImageButton) dialogQuoteTweet.findViewById(R.id.dialog_positive);
		positive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String status = fieldText.getText().toString();
				// A length below 141 means at most 140 characters. For example, 140 characters are
				// sent, while 141 show the toast and keep the dialog open for editing.
				if (status.length() < 141) {
					dialogQuoteTweet.dismiss();
					sendReply(status);
					// The counter is set only when the dialog opens and when send is tapped, so it
					// shows the current length after each attempt.
					count.setText(""+status.length());
				} else {
					Toast.makeText(getActivity(), "Status Is Over 140 Characters", Toast.LENGTH_SHORT).show();
					count.setText(""+status.length());
				}
			}

			// Starts TwitterActivity with the status under MESSAGE and SERVICE set to
			// "tulis_status".
			private void sendReply(String status) {
				Intent i = new Intent(getActivity(), TwitterActivity.class);
				Bundle b = new Bundle();
				b.putString("SERVICE", "tulis_status");
				b.putString("MESSAGE", status);
				i.putExtras(b);
				startActivity(i);
			}
		});
		
		ImageButton negative = (ImageButton) dialogQuoteTweet.findViewById(R.id.dialog_negative);
		negative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogQuoteTweet.dismiss();
			}
		});
		dialogQuoteTweet.show();
	}

	/**
	 * Delegates to GetInputStream. fetchDataLatestNews treats a null return as a slow or missing
	 * network.
	 */
	private InputStream postData(String url)  {
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.getWithHeaderInputStream(url);
	}
	
	private void parsing(InputStream is) throws JSONException, IOException{
		// convert response to string
		String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
		// The server answers with these two plain-text words instead of JSON when the session is
		// refused. The fields are then left unchanged, so showView shows whatever article was
		// loaded before, or empty fields.
		if (!insStr.equals("unauthorized") && !insStr.equals("already_logged")) {
			// A fresh parser is used for each reply, and all five fields are overwritten together,
			// so the views never mix two articles.
			DetailsParse detailsParse = new DetailsParse();
			detailsParse.fetchData(insStr);
			title = detailsParse.getTitle();
			author = detailsParse.getAuthor();
			image = detailsParse.getImage();
			content = detailsParse.getContent();
			category = detailsParse.getCategory();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Facebook session, so an authorize flow that returns through
		// an activity result can finish and call its DialogListener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * A static nested class, so it holds no fragment. It takes the activity only to show toasts.
	 * Static loginToFacebookShare also starts it.
	 */
	static class ShareStatus extends AsyncTask<Void,Void,Void>{
		private Activity activity;
		private Facebook facebook;
		private String message;
		private String response;

		public ShareStatus(Activity activity, Facebook facebook, String message){
			this.activity = activity;
			this.facebook = facebook;
			this.message = message;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bundle parameters = new Bundle();
			parameters.putString("message", message);
			parameters.putString("link", "http://news.example");
			try {
				facebook.request("me");
				// Posts the message with a fixed link to the user's feed. The raw JSON reply is
				// kept for onPostExecute to inspect on the main thread.
				response = facebook.request("me/feed", parameters, "POST");
				System.out.println("response=" +response);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// response stays null when the request threw an IOException; the catch then shows
				// the retry toast.
				if (response == null) throw new JSONException("no response");
				JSONObject jobjectMessage = new JSONObject(response);
				// A reply containing "id" counts as a posted status. A reply containing "error" is
				// matched on its message text.
				if (jobjectMessage.has("id")) {
					Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
				} else if(jobjectMessage.has("error")) {
					String strMessage = jobjectMessage.getJSONObject("error").optString("message");
					// This message must match exactly, while the two checks below only need to
					// contain their text.
					if (strMessage.equals("(#200) You do not have sufficient to permissions to perform this action")) {
						Toast.makeText(activity, "Please wait..", Toast.LENGTH_LONG).show();
					} else if (strMessage.contains("An active access token must be used to query information about the current user.")){
						Toast.makeText(activity, "Please wait..", Toast.LENGTH_LONG).show();
					} else if (strMessage.contains("Error validating access token: The session has been invalidated because the user has changed the password.")) {
						Toast.makeText(activity, "Please sign in through facebook.com because the password has been changed.", Toast.LENGTH_LONG).show();
					} else {
						// Any unmatched error message is shown as the server sent it.
						Toast.makeText(activity, strMessage, Toast.LENGTH_LONG).show();
					}
				} else {
					// Valid JSON that has neither "id" nor "error".
					Toast.makeText(activity, "Please try again later", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Covers both malformed JSON and a missing response, and appends the exception
				// text to the toast.
				Toast.makeText(activity, "Please try again, " +e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void dialogNoNetwork() {
		// Cleared before the dialog is shown, so the next fetch starts with no stale failure flag.
		networkSlow = false;
		DialogBundle.dialogNoNetwork(getActivity(), w, dialogHeight);
	}
	
	/**
	 * The menu key goes in as NLT, which init reads as nlt. LOCK is not among the extras put here.
	 */
	public static void show(Context context, String nlu, String menu, String date, String idNews) {
		// SingelActivity hosts this fragment and hands these extras on as its arguments.
		Intent intent = new Intent(context, SingelActivity.class);
		intent.putExtra("NLU", nlu);
		intent.putExtra("NLT", menu);
		intent.putExtra("DATE", date);
		intent.putExtra("ID_NEWS", idNews);
		context.startActivity(intent);
	}
}
