/*
 * Shows an information page chosen by the NLT title argument, with its text taken from the Content
 * member of a JSON body fetched from the NLU argument. Each onResume re-reads the arguments and
 * starts an OpenData task. Its onPreExecute draws the copy cached in shared preferences under
 * KEY_DATA, doInBackground calls fetchDataLatestNews, and onPostExecute redraws only when
 * networkSlow and sameData are both false. The fragment and its task share respondContent,
 * networkSlow, sameData and the cache, and showView renders respondContent as HTML.
 */
package com.calnevel.indonesiafinancetoday.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.util.Api;
import com.calnevel.indonesiafinancetoday.util.Credential;
import com.calnevel.indonesiafinancetoday.util.GetInputStream;
import com.calnevel.indonesiafinancetoday.util.GetStringFromInputStream;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AboutFragment extends Fragment{
	
	private ProgressBar spinner;
	
	private SharedPreferences prefData;
	private ImageLoader imageLoader;

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker; 
	private Api mApi = new Api();
	/**
	 * Holds the OpenData started by onResume so that onStop can pass it to mApi.killAsync; each
	 * resume replaces it.
	 */
	private AsyncTask<?, ?, ?> mTask = null;
	
	private ImageView imageIcon;
	private TextView textNlt , textContent;
	/**
	 * respondContent starts empty, so a showView before any successful parse sets empty text.
	 */
	private String nlu , nlt , KEY_DATA , lang , respondContent = "";
	private boolean networkSlow;
	/**
	 * Set by fetchDataLatestNews when the fresh body equals the cached one, so onPostExecute skips
	 * redrawing what onPreExecute already drew.
	 */
	public boolean sameData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_about, container, false);
		spinner = (ProgressBar) v.findViewById(R.id.progressBar);
		imageIcon = (ImageView) v.findViewById(R.id.icon);
		textNlt   = (TextView) v.findViewById(R.id.text_title);
		textContent  = (TextView) v.findViewById(R.id.text_content);
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		init();
		
		mTask = new OpenData().execute();
	}
	
	@Override
	public void onStop() {
		mApi.killAsync(mTask);
		super.onStop();
	}
	
	private void init(){
		// The fragment must be created with arguments holding NLU, which postData uses as the URL,
		// and NLT, the title; both are read without a null check.
		Bundle bundle = getArguments();
		nlu  = bundle.getString("NLU");
		nlt  = bundle.getString("NLT");
		
		lang = Credential.getCredentialData(getActivity(), "key_data_language");
		// The title and language together make the cache key, e.g. "About Us" and "en" give "About
		// Us_en", so each language keeps its own copy.
		KEY_DATA = nlt+"_"+lang;
		
		prefData = getActivity().getSharedPreferences("shared_preference_ift", Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		lang = Credential.getCredentialData(getActivity(), "key_data_language");
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		// Any language other than "id" takes the second tracker; both branches send the same view,
		// e.g. "/IFT About Us", and event. lang must not be null.
		if (lang.equals("id")){
			mGaTracker = mGaInstance.getTracker("UA-00000000-1");
			mGaTracker.sendView("/IFT "+nlt);
			mGaInstance.setDebug(true);
			mGaTracker.sendEvent(nlt, "clicked", "", (long) 0);
		}else{
			mGaTracker = mGaInstance.getTracker("UA-00000000-2");
			mGaTracker.sendView("/IFT "+nlt);
			mGaInstance.setDebug(true);
			mGaTracker.sendEvent(nlt, "clicked", "", (long) 0);
		}
		
	}
	
	/**
	 * Runs on the background thread from doInBackground. oldData is the body that onPreExecute
	 * read from the cache, or "" when there was none; the result is left in networkSlow and
	 * sameData for onPostExecute.
	 */
	public void fetchDataLatestNews(String oldData) {
		InputStream is = null;
		
		try{
			is = postData(nlu);
			// Each fetch sets networkSlow afresh, so one failure doesn't hold back a later load.
			networkSlow = false;
			
			if (is == null){
				
				// no response: fall back to the cached copy if there is one
				if (!prefData.contains(KEY_DATA) ){
					// No response and no cache: networkSlow makes onPostExecute skip showView, so
					// the page stays as it was.
					networkSlow = true;
				}else{
					
					String coba  = prefData.getString(KEY_DATA, "");
					if (!coba.equals("")){						
						is = new ByteArrayInputStream(coba.getBytes());
						parsing(is);
						sameData = false;
					}else{
						networkSlow = true;
					}
										
				}
								
			}else{
				// With no cached copy there is nothing to compare against, so the stream is parsed
				// directly.
				if (oldData.equals("")){
					parsing(is);
					sameData = false;
				}else{					
					// The stream is read once into a string for the comparison and can't be passed
					// to parsing again, so the same JSON handling is applied to insStr here.
					String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
					
					if (oldData.equals(insStr)){
						sameData = true;
					}else{
						
						if (insStr.startsWith("{")) {
							
							try {
								JSONObject jobjectMessage = new JSONObject(insStr);
								
								if (jobjectMessage.has("Content")) {
									setRespondContent(jobjectMessage.optString("Content"));
									saveInputStreamToPreference(insStr);
								}
							} catch (JSONException ex) {
							}
						}
						
						// sameData is false even when the body wasn't JSON or lacked Content;
						// onPostExecute then redraws with respondContent unchanged.
						sameData = false;
					}
					
				}				
				
			}
		}catch (IllegalStateException e){
			// Failures are only logged; sameData keeps whatever value it had before the failure.
			e.printStackTrace();
		}catch (IOException e) {
            e.printStackTrace();            
        } catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void showView(){
		
		// Only these four language and title pairs set an icon; any other pair keeps the layout's
		// image.
		if (lang.equals("en") && nlt.equals("About Us")){			
			imageIcon.setImageResource(R.drawable.icon_aboutus_u_h);
		}else if (lang.equals("id") && nlt.equals("About Us")){		
			imageIcon.setImageResource(R.drawable.icon_aboutus_u_id_h);
		}else if (lang.equals("en") && nlt.equals("Contact Us")){		
			imageIcon.setImageResource(R.drawable.icon_contactus_u_h);
		}else if (lang.equals("id") && nlt.equals("Contact Us")){		
			imageIcon.setImageResource(R.drawable.icon_contactus_u_id_h);
		}
		// Html.fromHtml treats plain line breaks as spaces, so each \r\n or \n becomes <br />;
		// e.g. "One\nTwo" renders on two lines.
		String content = getRespondContent().replaceAll("(\r\n|\n)", "<br />");
		textContent.setText(Html.fromHtml(content));
	}
	
	private InputStream postData(String url){
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.getWithHeaderInputStream(url);				
	}
	
	/**
	 * A malformed JSON body is swallowed here and respondContent keeps its earlier value, so the
	 * declared JSONException never reaches the caller. A body with content is kept under KEY_DATA
	 * for the next open.
	 */
	private void parsing(InputStream is) throws JSONException, IOException {
		
		// Only a body that starts with "{" is parsed; anything else leaves respondContent and the
		// cache untouched.
		String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
		
		if (insStr.startsWith("{")) {
			
			try {
				JSONObject jobjectMessage = new JSONObject(insStr);
				
				if (jobjectMessage.has("Content")) {
					setRespondContent(jobjectMessage.optString("Content"));
					saveInputStreamToPreference(insStr);
				}
			} catch (JSONException ex) {
				
			}
		}
		
	}
	
	class OpenData extends AsyncTask<Void, Void, Void>{
		
		private String oldData = "";
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
		
			// onPreExecute runs on the UI thread, so the cached copy is parsed and drawn before
			// the network call. Its text is kept in oldData for the comparison.
			spinner.setVisibility(View.VISIBLE);			
			// show cached content right away while the fresh copy loads
			if (prefData.contains(KEY_DATA)){
				InputStream is = null ;
				oldData = prefData.getString(KEY_DATA, "");
				if (!oldData.equals("")){
									
					is = new ByteArrayInputStream(oldData.getBytes());
					try {
						parsing(is);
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
			
			// Redraw only when the fetch produced content that differs from what onPreExecute
			// drew; the spinner is hidden in every case.
			if (!networkSlow){
				if (!sameData){
					if (!sameData){
						showView();
					}					
				}
			}
			
			spinner.setVisibility(View.INVISIBLE);	
		}
		
	}
	
	/**
	 * commit writes synchronously. It is reached through parsing from both onPreExecute and
	 * doInBackground.
	 */
	private void saveInputStreamToPreference(String insStr) {
		SharedPreferences.Editor prefDataEditor = prefData.edit();
		prefDataEditor.putString(KEY_DATA, insStr);
		prefDataEditor.commit();
	}
	
	public String getRespondContent() {
		return respondContent;
	}
	
	public void setRespondContent(String respondContent) {
		this.respondContent = respondContent;
	}
	
}
