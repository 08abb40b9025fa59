/*
 * Shows a list of polls fetched from the URL passed in the "NLU" argument, and caches the raw
 * response text in shared preferences under a key built from the "NLT" argument and the stored
 * language. onCreate calls init, which reads credentials, arguments and preferences;
 * onActivityCreated then starts OpenData. Its onPreExecute shows any cached list at once,
 * doInBackground fetches fresh text and compares it with the cache, and onPostExecute either shows
 * a network toast or rebuilds the list when the text changed. listObject, sameData and networkSlow
 * are written on the worker thread and read afterwards on the UI thread. onStop passes the running
 * task to killAsync.
 */
package com.calnevel.indonesiafinancetoday.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.adapter.ListPollAdapter;
import com.calnevel.indonesiafinancetoday.object.NewsOject;
import com.calnevel.indonesiafinancetoday.parse.TaskParse;
import com.calnevel.indonesiafinancetoday.util.Api;
import com.calnevel.indonesiafinancetoday.util.Credential;
import com.calnevel.indonesiafinancetoday.util.GetInputStream;
import com.calnevel.indonesiafinancetoday.util.GetStringFromInputStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class ListPollFragment extends ListFragment{

	/**
	 * KEY_DATA is nlt and lang joined by an underscore; for example, nlt "Polls" and lang "en"
	 * give "Polls_en", so each title and language has its own cache entry.
	 */
	private String nlt, nlu, auth_token, KEY_DATA, lang;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageButton buttonPrevious, buttonNext;
	private LinearLayout areaButton;
	private ArrayList<NewsOject> listObject, listObjectShow;
	private SharedPreferences prefData;
	/**
	 * True when the fetched text equals the cached text, which tells onPostExecute to keep the
	 * list as it is.
	 */
	public boolean sameData;
	private Api mApi = new Api();
	/**
	 * True only when there was no response and no non-empty cached text to fall back on.
	 */
	private boolean networkSlow;
	private TextView textNlt;
	private ImageView imageIcon;
	private ProgressBar spinner;
	private ListPollAdapter myListAdapter;
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	int counter=0;

	/**
	 * Set in onActivityCreated and cleared in onPostExecute, so it is null once a load has
	 * finished.
	 */
	private AsyncTask<?, ?, ?> mTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		init();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started here rather than in onCreate because onPreExecute uses spinner, which is only
		// set in onCreateView, and onCreateView runs before onActivityCreated.
		mTask = new OpenData().execute();
	}
	
	private void init(){
		auth_token =  Credential.getCredentialData(getActivity(), "KEY_DATA_MEMBER_AUTH");
		lang =  Credential.getCredentialData(getActivity(), "key_data_language");
		Bundle bundle = this.getArguments();
		// The fragment must be given arguments; if there are none, bundle is null and this line
		// throws.
		nlt = bundle.getString("NLT");
		nlu = bundle.getString("NLU");
		KEY_DATA = nlt + "_" + lang;
		listObject = new ArrayList<NewsOject>();
		listObjectShow = new ArrayList<NewsOject>();
		prefData = getActivity().getSharedPreferences("shared_preference_ift", Context.MODE_PRIVATE);
		//imageLoader
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list,container,false);

		areaButton = (LinearLayout)v.findViewById(R.id.area_button);
		// The area holding the previous and next buttons is hidden, so this list has no paging
		// controls.
		areaButton.setVisibility(View.GONE);

		spinner=(ProgressBar)v.findViewById(R.id.progressBar);
		imageIcon = (ImageView) v.findViewById(R.id.icon);

		textNlt = (TextView)v.findViewById(R.id.text_title);
		buttonPrevious = (ImageButton)v.findViewById(R.id.button_previous);
		buttonNext = (ImageButton)v.findViewById(R.id.button_next);

		// lang must not be null here: "en" picks the English icon, and any other value picks the
		// other icon.
		if(lang.equals("en")){
			imageIcon.setImageResource(R.drawable.icon_polls_u_h);
		}else{
			imageIcon.setImageResource(R.drawable.icon_polls_u_id_h);
		}
	
		return v;
	}

	@Override
	public void onStop() {
		mApi.killAsync(mTask);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class OpenData extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays empty when nothing is cached, which makes fetchDataLatestNews parse the fresh
		 * stream directly instead of comparing it.
		 */
		private String oldData = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			spinner.setVisibility(View.VISIBLE);
			//check the data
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
					//show the listview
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
			// When networkSlow is false and sameData is true, the list already shown from the
			// cache is kept.
			if(networkSlow==true){
				Toast.makeText(getActivity(), "You have network problem. Check Your network setting", Toast.LENGTH_LONG).show();
			}else{
				if(!sameData){
					if(!sameData){
						showView();
					}
				}
			}
			mTask = null;
			spinner.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Handles five cases: no stream and no usable cache sets networkSlow; no stream but cached
	 * text reparses the cache; a stream with no old data is parsed and saved; a stream equal to
	 * oldData sets sameData; different text is saved and parsed. Exceptions are only printed, so
	 * the flags keep whatever value they had at that point.
	 */
	public void fetchDataLatestNews(String oldData){
		try{
			InputStream is = postData(nlu);
			// Set afresh on each load, so the retained fragment's next load isn't marked by this one.
			networkSlow=false;
			if(is==null){
				if(!prefData.contains(KEY_DATA)){
					networkSlow=true;
				}else{
					String coba = prefData.getString(KEY_DATA, "");
					if(!coba.equals("")){
						parsing(new ByteArrayInputStream(coba.getBytes()));
						sameData=false;
					}else{
						networkSlow=true;
					}
				}
			}else{
				if(oldData.equals("")){
					parsing(is);
					sameData=false;
				}else{
					String newStr = GetStringFromInputStream.parsingInputStreamToString(is);
					// The comparison is on raw text, so any difference in the response counts as
					// new data.
					if(oldData.equals(newStr)){
						sameData=true;
					}else{
						// The text is saved before it is parsed, so the cache holds the new text
						// even if parsing throws.
						saveInputStreamToPreference(newStr);
						TaskParse taskParse = new TaskParse();
						listObject = taskParse.getArrayListTaskObjects(newStr);
						sameData=false;
					}
				}
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new adapter over the current listObject and logs a view and an event to
	 * Analytics, with the tracker picked by whether lang is "id". It runs from both onPreExecute
	 * and onPostExecute, so a load that shows cached data and then gets changed data calls it
	 * twice.
	 */
	public void showView(){
		//---Log Google Analytics ---
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		if(lang.equals("id")){
			mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-1"); 
			mGaTracker.sendView("/IFT "+nlt);
			mGaInstance.setDebug(true);
			mGaTracker.sendEvent(nlt, "clicked", "", 0L);
		}
		else{
			mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-2"); 
			mGaTracker.sendView("/IFT "+nlt);
			mGaInstance.setDebug(true);
			mGaTracker.sendEvent(nlt, "clicked", "", 0L);
		}
		//--- End Of Log Google Analytics ---
		
		myListAdapter = new ListPollAdapter(getActivity(), R.layout.adapter_list_poll, listObject);
		// Replaces any adapter set by an earlier call.
		setListAdapter(myListAdapter);
		myListAdapter.setNotifyOnChange(true);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	private InputStream postData(String url) {  
		GetInputStream getIS = new GetInputStream(getActivity());
		// Callers treat a null return as no response and fall back to the cache.
		return getIS.getWithHeaderInputStream(url);
	}

	private void parsing(InputStream is) throws JSONException,IOException{
		String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
		// For "unauthorized" or "already_logged", listObject is left as it was, but the text is
		// still saved below and becomes the cached data for the next comparison.
		if(!insStr.equals("unauthorized")&&!insStr.equals("already_logged")){
			TaskParse taskParse = new TaskParse();
			listObject = taskParse.getArrayListTaskObjects(insStr);
		}
		saveInputStreamToPreference(insStr);
	}

	private void saveInputStreamToPreference(String insStr){
		// Runs on the worker thread, so it writes through the preferences init opened rather than
		// asking for the activity, which may be detached by then.
		SharedPreferences.Editor prefDataEditor = prefData.edit();
		prefDataEditor.putString(KEY_DATA,insStr);
		prefDataEditor.commit();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// super is only called when the bundle is not null.
		if(savedInstanceState != null)
			super.onSaveInstanceState(savedInstanceState);
	}
	
}
