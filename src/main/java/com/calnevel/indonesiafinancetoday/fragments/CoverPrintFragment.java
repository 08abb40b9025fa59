/*
 * Shows a cover image for the signed-in member, taken from a news API response whose URL carries
 * the member's auth token. Each resume runs init to rebuild the URL, preferences, image loader and
 * analytics tracker, then starts an OpenData task. Before the network call, the task shows any
 * cached response stored under the URL as preference key. In the background it fetches fresh data
 * and compares it with that copy, then redraws only when the data changed, or warns when none
 * could be had. imageUrl, sameData and networkSlow carry results from the worker thread to the UI
 * thread.
 */
package com.calnevel.indonesiafinancetoday.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.util.Api;
import com.calnevel.indonesiafinancetoday.util.Credential;
import com.calnevel.indonesiafinancetoday.util.GetInputStream;
import com.calnevel.indonesiafinancetoday.util.GetStringFromInputStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverPrintFragment extends Fragment {
	private ProgressBar spinner;
	private String newsUrl;
	private RelativeLayout areaContent;
	private RelativeLayout areaIsNotLogin;
	private TextView textIsNotLogin;
	/**
	 * Set by fetchDataLatestNews when the fetched response equals the cached one, so onPostExecute
	 * skips redrawing an image already shown from cache.
	 */
	public boolean sameData;
	private String KEY_DATA;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Starts empty, so showView shows its error toast until a response carrying an Image field has
	 * been parsed.
	 */
	private String imageUrl ="";
	private ImageView imageIcon;
	private ImageView imageCover;
	private boolean isLogin;
	private TextView textNlt;
	/**
	 * True only when the network gave nothing and no usable cached response exists; onPostExecute
	 * then shows a network warning instead of the image.
	 */
	private boolean networkSlow;
	private String newsTitle;
	private SharedPreferences prefData;
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	private String lang;
	private String auth_token;


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	View v = inflater.inflate(R.layout.fragment_cover_print, container, false);
	
	spinner 	= (ProgressBar) v.findViewById(R.id.progressBar);
	imageCover 	= (ImageView) v.findViewById(R.id.image_cover);
	textNlt		= (TextView)	v.findViewById(R.id.text_title);

	imageIcon 	= (ImageView) v.findViewById(R.id.icon);
	areaContent = (RelativeLayout) v.findViewById(R.id.area_content);
	
	areaIsNotLogin = (RelativeLayout) v.findViewById(R.id.area_islogin);
	textIsNotLogin = (TextView) v.findViewById(R.id.text_islogin);
	
	imageIcon.setImageResource(R.drawable.icon_coverprint_u_h);
	return v;
}
public void onStop() {
	// Cancels the task started in onResume so its callbacks do not run after the fragment stops;
	// mTask is null again once onPostExecute has finished.
	mApi.killAsync(mTask);
	super.onStop();
}

public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	init();
	

}
@Override
public void onDestroy() {
	super.onDestroy();
}

@Override
public void onResume() {
	super.onResume();
	init();
	// A fresh fetch starts on every resume, and the handle is kept so onStop can cancel it.
	mTask = new OpenData().execute();
}
public boolean checkIsLogin() {
	isLogin = Credential.getCredentialDataBool(getActivity(), "KEY_DATA_IS_LOGIN");
	return isLogin;
}
private void init() {
	
	lang = Credential.getCredentialData(getActivity(), "key_data_language");
	
	
	auth_token = Credential.getCredentialData(getActivity(), "KEY_DATA_MEMBER_AUTH");
	
	newsUrl = "https://news.example/api/news/cover?auth_token="+auth_token;
	// The full URL, token included, doubles as the preference key for the cached response, so each
	// token reads and writes its own cache entry.
	KEY_DATA = newsUrl;
	prefData = getActivity().getSharedPreferences("shared_preference_ift", Context.MODE_PRIVATE); // 0 - for private mode
		
	imageLoader = ImageLoader.getInstance();
	imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	lang = Credential.getCredentialData(getActivity(), "key_data_language");
	mGaInstance = GoogleAnalytics.getInstance(getActivity());

	// The stored language picks the tracker: "id" selects one ID and any other value the other,
	// and both branches send the same view and event.
	if(lang.equals("id")){
		mGaTracker = mGaInstance.getTracker("YOUR_GA_TRACKING_ID_ID");
		mGaTracker.sendView("/IFT "+newsTitle);
		mGaInstance.setDebug(true);
		mGaTracker.sendEvent(newsTitle, "clicked", "", 0L);
	}else{
		mGaTracker = mGaInstance.getTracker("YOUR_GA_TRACKING_ID_EN");
		mGaTracker.sendView("/IFT "+newsTitle);
		mGaInstance.setDebug(true);
		mGaTracker.sendEvent(newsTitle, "clicked", "", 0L);
	}
}

/**
 * Runs on the worker thread from doInBackground. oldData is the cached text read in onPreExecute,
 * or "" when there was none, and it decides whether the new response is stored, parsed or ignored.
 */
public void fetchDataLatestNews(String oldData){
	
	try {
		InputStream is = postData(newsUrl);
		networkSlow = false;
		// With no network data the cache is used instead; for example, a missing key or an empty
		// stored string sets networkSlow, which leads to the warning toast.
		if(is == null){ // kalo g dapet data ambil dari shared preference
			if(!prefData.contains(KEY_DATA)){
				networkSlow = true;
			}else{
				String coba = prefData.getString(KEY_DATA, "");
				if(!coba.equals("")){
					parsing(new ByteArrayInputStream(coba.getBytes()));
					sameData = false;
				}else{
					networkSlow = true;
				}
			}
		}else if(oldData.equals("")) {// jika jumlah berita nya masih kosong inisialisasi pertama x
			String newStr = GetStringFromInputStream.parsingInputStreamToString(is);
			saveInputStreamToPreference(newStr);
			parsing(new ByteArrayInputStream(newStr.getBytes()));
			sameData = false;
		}else{ // jika baris ny tidak sama maka generate ulang
			String newStr = GetStringFromInputStream.parsingInputStreamToString(is);
			if(oldData.equals(newStr)){
				sameData = true;
			}else{
				saveInputStreamToPreference(newStr);
				// The changed response is already cached; only text starting with "{" is read, and
				// a malformed body leaves imageUrl as it was.
				if(newStr.startsWith("{")){
					try{
						JSONObject jobjectMessage = new JSONObject(newStr);
						if(jobjectMessage.has("Image")){
							setImageUrl(jobjectMessage.optString("Image"));
						}
					}catch (JSONException e) {
					}
				}
				sameData = false;
			}
		}
		
		
	} catch (IllegalStateException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

public void showView() {
	
	// Skips loading when imageUrl is empty or the text "null", which optString can return for a
	// JSON null Image value.
	if(!getImageUrl().equals("") && !getImageUrl().equals("null")){
		imageLoader.displayImage(getImageUrl(), imageCover,
				options, new ImageLoadingListener() {
			// The spinner shows while the image loads and is hidden again on failure, completion
			// or cancellation.
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				Toast.makeText(getActivity(), "This feature temporarily not available", Toast.LENGTH_SHORT).show();
				spinner.setVisibility(View.GONE);
			}
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}

			public void onLoadingCancelled(String imageUri, View view) {
				spinner.setVisibility(View.GONE);
			}
		});
	}else{
		Toast.makeText(getActivity(), "Sorry, image cannot be loaded", Toast.LENGTH_SHORT).show();
	}
}
private InputStream postData(String url) {
	GetInputStream getIS = new GetInputStream(getActivity());
	return getIS.getWithHeaderInputStream(url);
}

class OpenData extends AsyncTask<Void, Void, Void>{
	private String oldData = "";
	@Override
	protected void onPreExecute() {	
		super.onPreExecute();
		spinner.setVisibility(View.VISIBLE);
		// The cached response is parsed and shown at once on the UI thread, so the image appears
		// before the slower network fetch ends.
		if(prefData.contains(KEY_DATA)){
			oldData = prefData.getString(KEY_DATA, "");
			if(!oldData.equals("")){
				try {
					parsing(new ByteArrayInputStream(oldData.getBytes()));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showView();
			}
		}
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		 fetchDataLatestNews(oldData);
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// networkSlow is checked first; when the data is unchanged, the image drawn in
		// onPreExecute is left as it is.
		if(networkSlow){
			Toast.makeText(getActivity(), 
					"You have network problem. Check Your network setting"
					, Toast.LENGTH_LONG).show();
		}else if(!sameData){
			if(!sameData){
				showView();
			}
		}
		// Clearing the handle lets onStop know no task is running anymore.
		mTask = null;
		spinner.setVisibility(View.INVISIBLE);
	}
	
}
private Api mApi = new Api();
private AsyncTask<?, ?, ?> mTask = null;
/**
 * Reads the whole stream as text. The plain replies "unauthorized" and "already_logged" and any
 * non-JSON text leave imageUrl unchanged, and malformed JSON is ignored. The declared exceptions
 * come from reading the stream.
 */
private void parsing(InputStream is) throws JSONException, IOException {
	String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
	
	if(!insStr.equals("unauthorized") && !insStr.equals("already_logged")){
		if(insStr.startsWith("{")){
			try {
				JSONObject jobjectMessage = new JSONObject(insStr);
				if(jobjectMessage.has("Image")){
					setImageUrl(jobjectMessage.optString("Image"));
				}
			} catch (JSONException e) {
			}
		} 
	}
}
public String getImageUrl() {
	return imageUrl;
}
public void setImageUrl(String imageUrl) {
	this.imageUrl = imageUrl;
}
private void saveInputStreamToPreference(String insStr) {
	// Runs on the worker thread, so it writes through the preferences init opened rather than
	// asking for the activity, which may be gone by then.
	SharedPreferences.Editor prefDataEditor = prefData.edit();
	prefDataEditor.putString(KEY_DATA, insStr);
	// commit writes before returning, so the stored text is there for the next onPreExecute to
	// read and compare.
	prefDataEditor.commit();	
}
}
