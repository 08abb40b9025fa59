/*
 * Shows two news lists, a good-week list and a bad-week list, each fetched from its own URL built
 * from the stored language and auth token, with two buttons that switch the ListFragment's adapter
 * between them. onCreate runs init to build the URLs and cache keys, then onActivityCreated starts
 * one AsyncTask per list. Each task first parses the previously stored response into its list and
 * shows it, then fetches in the background and compares the result with the stored string,
 * re-rendering in onPostExecute only when the data changed. The two lists, the sameData flags and
 * networkSlow are the state shared by the tasks, the fetch methods and the click handler.
 */
package com.calnevel.indonesiafinancetoday.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.adapter.ListGoodBadAdapter;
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

public class NewsGoodBadFragment extends ListFragment implements View.OnClickListener{
	
	/* declare view */
	private ProgressBar pb;
	private ImageView imageIcon;
	private Button btnGood;
	private Button btnBad;
	private View viewGood;
	private View viewBad;
		
	/**
	 * Filled by parsingGood or parsingBad, or by the fetch methods; each stays null until a cached
	 * or fetched response parses, which the click handler checks before switching lists.
	 */
	private ArrayList<NewsOject> listObjectGood;
	private ArrayList<NewsOject> listObjectBad;	
	
	private String nluGood;
	private String nluBad;
	/**
	 * Set true when postData returns no stream for either list; both tasks read it in
	 * onPostExecute to choose the toast over re-rendering, and nothing here resets it.
	 */
	private boolean networkSlow;
	
	public boolean sameData;
	/**
	 * True when the fetched good-week response equals the cached string, so OpenData skips
	 * re-rendering what onPreExecute already showed.
	 */
	public boolean sameDataGood;	
	public boolean sameDataBad;
	private String KEY_DATA_GOOD;
	private String KEY_DATA_BAD;	
	
	private String lang;
	private String auth_token;
	
	private ListGoodBadAdapter myListAdapter;
	
	
	private Api mApi = new Api();
	
	/* define Saved Preferences */
	private SharedPreferences prefData;
			
	/* Declare Var AsyncTask */
	private AsyncTask<?, ?, ?> mTaskGood = null;
	private AsyncTask<?, ?, ?> mTaskBad = null;
		
	/* Display image using universal image loader */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_goodbadweek_list, container, false);	
		pb = (ProgressBar) v.findViewById(R.id.progressBar);
		imageIcon = (ImageView) v.findViewById(R.id.icon);
		btnGood = (Button) v.findViewById(R.id.btn_good);
		btnBad = (Button) v.findViewById(R.id.btn_bad);
		imageIcon.setImageResource(R.drawable.icon_good_badweekfor_u_h);
		
		viewGood = v.findViewById(R.id.view_good);
		viewBad = v.findViewById(R.id.view_bad);
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	
	public boolean isSameDataGood() {
		return sameDataGood;
	}

	public void setSameDataGood(boolean sameDataGood) {
		this.sameDataGood = sameDataGood;
	}
	
	public boolean isSameDataBad() {
		return sameDataBad;
	}

	public void setSameDataBad(boolean sameDataBad) {
		this.sameDataBad = sameDataBad;
	}

	/**
	 * Runs from onCreate, before any task starts, because both tasks read the URLs and keys set
	 * here; lang and auth_token are placed into the path and query of each URL.
	 */
	private void init(){
		/* Get Credential User */
		lang = Credential.getCredentialData(getActivity(), "key_data_language");
		auth_token = Credential.getCredentialData(getActivity(), "KEY_DATA_MEMBER_AUTH");
				
		nluGood = "https://newsapi.example/api/news/good-week/lang/" + lang + "?auth_token=" + auth_token;		
		nluBad = "https://newsapi.example/api/news/bad-week/lang/" + lang + "?auth_token=" + auth_token;
		
		/* The request URL doubles as the cache key for the stored response */
		KEY_DATA_GOOD = nluGood;
		KEY_DATA_BAD = nluBad;
		prefData = getActivity().getSharedPreferences("shared_preference_ift", Context.MODE_PRIVATE);
		
		/* Display Image using Universal Image Loader */
		imageLoader=ImageLoader.getInstance();
	    imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	   
	    options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started here rather than in onCreate because the tasks' onPreExecute touches pb and the
		// list views, which exist only after onCreateView.
		mTaskGood = new OpenData().execute();
		mTaskBad = new OpenDataBad().execute();
		
	}
	
	
	class OpenData extends AsyncTask<Void, Void, Void> {
		/**
		 * Read once when the task object is constructed, on the main thread; an empty string means
		 * no cached response.
		 */
		private String oldData = Credential.getCredentialData(getActivity(), KEY_DATA_GOOD);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
			// Cached data is parsed and shown before the network call so the list appears at once;
			// parse errors are only logged, and the view is still shown with whatever
			// listObjectGood holds.
			if(!oldData.equals("")){
				try {
					parsingGood(new ByteArrayInputStream(oldData.getBytes()));			
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				showViewGood();
			}	
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			fetchDataGood(oldData);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(networkSlow){
				Toast.makeText(getActivity(), "You have network problem. Check Your network setting", Toast.LENGTH_LONG).show();	
			}else{
				// When the new response matched the cache, the list shown in onPreExecute is
				// already current, so the adapter is not rebuilt.
				if(!isSameDataGood()){
					showViewGood();
				}				
			}
			
			// Cleared so that onStop passes null for a task that has finished.
			mTaskGood = null;
			pb.setVisibility(View.INVISIBLE);
		}
			
	}
	
	class OpenDataBad extends AsyncTask<Void, Void, Void> {
		private String oldData = Credential.getCredentialData(getActivity(), KEY_DATA_BAD);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
			if(!oldData.equals("")){
				try {
					parsingBad(new ByteArrayInputStream(oldData.getBytes()));					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				showViewBad();
			}
			
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			fetchDataBad(oldData);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(networkSlow){
				Toast.makeText(getActivity(), "You have network problem. Check Your network setting", Toast.LENGTH_LONG).show();	
			}else{
				if(!isSameDataBad()){
					showViewBad();
				}				
			}
			
			mTaskBad = null;
			pb.setVisibility(View.INVISIBLE);
		}
			
	}
	
	/**
	 * Runs on the background thread with three outcomes: a null stream sets networkSlow; with no
	 * cache the response is parsed straight into listObjectGood without being stored; with a cache
	 * the full response string is compared with oldData, and only a differing one is written to
	 * prefData under KEY_DATA_GOOD and parsed.
	 */
	public void fetchDataGood(String oldData) {
		try {
			InputStream is = postData(nluGood);
			if(is == null){
				networkSlow = true;
			}else{
				if(oldData.equals("")){
					parsingGood(is);
					setSameDataGood(false);
				}else{
					String newStr = GetStringFromInputStream.parsingInputStreamToString(is);
					// Equal strings, such as the same JSON returned twice, set sameDataGood true
					// and leave listObjectGood as it was parsed from the cache.
					if(oldData.equals(newStr)){
						setSameDataGood(true);
					}else{
						prefData.edit().putString(KEY_DATA_GOOD, newStr).commit();
						/*
						 * Parsing json to object
						 * Set the object to arraylist object
						 * Set isSame data = false
						 */
						TaskParse taskParse = new TaskParse();
						listObjectGood = taskParse.getArrayListTaskObjects(newStr);
						setSameDataGood(false);
					}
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
	
	/**
	 * This is the only place the button listeners are attached, so the toggle buttons do nothing
	 * until the first call. It selects the good-week list and view whichever button was pressed
	 * last.
	 */
	public void showViewGood(){
		btnBad.setOnClickListener(this);
		btnGood.setOnClickListener(this);
		/* Set data to View */
		myListAdapter = new ListGoodBadAdapter(getActivity(), R.layout.adapter_goodbad, listObjectGood);
		setListAdapter(myListAdapter);
		myListAdapter.setNotifyOnChange(true);
		
		viewGood.setVisibility(View.VISIBLE);
		viewBad.setVisibility(View.GONE);
	}
	
	private InputStream postData(String url) {
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.getWithHeaderInputStream(url);		
	}
	
	/**
	 * A response equal to "unauthorized" or "already_logged" is not parsed, which leaves
	 * listObjectGood as it was, null on a first load.
	 */
	private void parsingGood(InputStream is) throws JSONException, IOException{
		String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
		if(!insStr.equals("unauthorized") && !insStr.equals("already_logged")){
			TaskParse taskParse = new TaskParse();
			listObjectGood = taskParse.getArrayListTaskObjects(insStr);
		}
	}
	
	/**
	 * Mirrors fetchDataGood for the bad-week URL, writing listObjectBad, sameDataBad and
	 * KEY_DATA_BAD instead.
	 */
	public void fetchDataBad(String oldData) {
		try {
			InputStream is = postData(nluBad);
			if(is == null){
				networkSlow = true;
			}else{
				if(oldData.equals("")){
					parsingBad(is);
					setSameDataBad(false);
				}else{
					String newStr = GetStringFromInputStream.parsingInputStreamToString(is);
					if(oldData.equals(newStr)){
						setSameDataBad(true);
					}else{
						prefData.edit().putString(KEY_DATA_BAD, newStr).commit();
						/*
						 * Parsing json to object
						 * Set the object to arraylist object
						 * Set isSame data = false
						 */
						TaskParse taskParse = new TaskParse();
						listObjectBad = taskParse.getArrayListTaskObjects(newStr);
						setSameDataBad(false);
					}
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
	
	public void showViewBad(){	
			
	}
	
	/**
	 * Applies the same response filter as parsingGood, but writes listObjectBad.
	 */
	private void parsingBad(InputStream is) throws JSONException, IOException{
		String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
		if(!insStr.equals("unauthorized") && !insStr.equals("already_logged")){
			TaskParse taskParse = new TaskParse();
			listObjectBad = taskParse.getArrayListTaskObjects(insStr);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStop() {
		// Each reference is null once its task's onPostExecute has run, so only tasks still in
		// progress are passed as non-null.
		mApi.killAsync(mTaskGood);
		mApi.killAsync(mTaskBad);

		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_good:				
			// A null or empty list leaves the current adapter and visibility untouched; otherwise
			// a fresh adapter is built so the list shows the chosen week.
			if(listObjectGood != null && listObjectGood.size() != 0){
				myListAdapter = new ListGoodBadAdapter(getActivity(), R.layout.adapter_goodbad, listObjectGood);
				setListAdapter(myListAdapter);
				myListAdapter.setNotifyOnChange(true);
				viewGood.setVisibility(View.VISIBLE);
				viewBad.setVisibility(View.GONE);
			}
		break;
		case R.id.btn_bad:				
			if(listObjectBad != null && listObjectBad.size() != 0){
				myListAdapter = new ListGoodBadAdapter(getActivity(), R.layout.adapter_goodbad, listObjectBad);
				setListAdapter(myListAdapter);
				myListAdapter.setNotifyOnChange(true);
				viewGood.setVisibility(View.GONE);
				viewBad.setVisibility(View.VISIBLE);
			}
		break;
		}		
	}
}
