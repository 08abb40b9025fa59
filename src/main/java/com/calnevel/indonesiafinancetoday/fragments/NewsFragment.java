/*
 * Shows one news section as a list, ten items per page, using a JSON feed that is cached in shared
 * preferences under a key built from the section and the language. The work starts in
 * onActivityCreated, which launches OpenData. Its onPreExecute parses and shows any cached copy at
 * once. doInBackground then calls fetchDataLatestNews, which fetches the feed again, compares the
 * text with the cached copy and sets the sameData and networkSlow flags. onPostExecute reads those
 * flags to show a toast or redraw the list. listObject holds the whole parsed feed, and counter
 * picks which ten items setArrayValue copies into listObjectShow.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.adapter.ListNewsAdapter;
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
public class NewsFragment extends ListFragment{
	private Api mApi = new Api();
	/**
	 * listObject is the full parsed feed and listObjectShow is the slice for the current page. The
	 * page buttons refill listObjectShow in place and call notifyDataSetChanged, so no new adapter
	 * is built for a page change.
	 */
	private ArrayList<NewsOject> listObject, listObjectShow;
	private ListNewsAdapter myListAdapter;
	private DisplayImageOptions options;
	private boolean sameData, networkSlow;
	private String nlt, nlu, lang, KEY_DATA;
	private ProgressBar spinner;
	private SharedPreferences prefData;
	private ImageLoader imageLoader;
	private ImageView imageIcon;
	private TextView textNlt;
	private ImageButton buttonPrevious, buttonNext;
	/**
	 * Page index, kept between 0 and 4 because setArrayValue disables the matching button at each
	 * end. With ten items a page, at most 50 items can be shown. showView does not reset it, so a
	 * refresh stays on the current page.
	 */
	int counter = 0;
	private AsyncTask<?, ?, ?> mTask = null;

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	private RelativeLayout areaContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields, including counter and listObject, across
		// configuration changes, and onCreate, and so init, is not run again. onCreateView and
		// onActivityCreated do run again, so the views are rebound and a new load starts.
		setRetainInstance(true);
		init();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The task is kept so that onStop can pass it to mApi.killAsync. onPostExecute sets it
		// back to null.
		mTask = new OpenData().execute();

		areaContent.setVisibility(View.VISIBLE);
	}

	private void init() {
		Bundle argument = getArguments();
		nlu = argument.getString("NLU");
		nlt = argument.getString("NLT");
		lang = Credential.getCredentialData(getActivity(), "key_data_language");

		// For example, nlt "Markets" with lang "en" gives "Markets_en", so each section and
		// language has its own cached feed.
		KEY_DATA = nlt + "_" + lang;
		listObject = new ArrayList<NewsOject>();
		listObjectShow = new ArrayList<NewsOject>();
		prefData = getActivity().getSharedPreferences("shared_preference_ift",
				Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		// Images are cached in memory and on disk. RGB_565 stores two bytes per pixel instead of
		// four, which halves bitmap memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		mGaInstance = GoogleAnalytics.getInstance(getActivity());

		// Only "id" picks the first tracker, and any other language picks the second. Both
		// branches send the same screen view, "/IFT " plus nlt, and a "clicked" event with value
		// 0.
		if (lang.equals("id")) {
			mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-2");
			mGaTracker.sendView("/IFT " + nlt);
			mGaInstance.setDebug(true);

			mGaTracker.sendEvent(nlt, "clicked", "", 0l);
		} else {
			mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-1");
			mGaTracker.sendView("/IFT " + nlt);
			mGaInstance.setDebug(true);

			mGaTracker.sendEvent(nlt, "clicked", "", 0l);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list, container, false);
		spinner = (ProgressBar) v.findViewById(R.id.progressBar);
		imageIcon = (ImageView) v.findViewById(R.id.icon);
		textNlt = (TextView) v.findViewById(R.id.text_title);
		buttonPrevious = (ImageButton) v.findViewById(R.id.button_previous);
		buttonNext = (ImageButton) v.findViewById(R.id.button_next);
		
		areaContent = (RelativeLayout) v.findViewById(R.id.area_content);
		
		// The header icon depends on nlt and, for most sections, on lang. An nlt that matches no
		// branch leaves whatever image the layout gives, and "Dunia" ignores the language.
		if (nlt.equals("MENU_NEWSUPDATE")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_newsupdate_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_newsupdate_u_h);
			}
		} else if (nlt.equals("MENU_MOSTPOPULAR")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_mostpopular_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_mostpopular_u_h);
			}
		} else if (nlt.equals("MENU_GOODBAD")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_good_badweekfor_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_good_badweekfor_u_h);
			}
		} else if (nlt.equals("MENU_OPINION")) {
			if (lang.equals("en")) {
				imageIcon.setImageResource(R.drawable.icon_opinion_u_h);
			} else {
				imageIcon.setImageResource(R.drawable.icon_opinion_u_id_h);
			}
		} else if (nlt.equals("MENU_COVERPRINT")) {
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
		
		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public boolean isNetworkSlow() {
		return networkSlow;
	}

	public void setNetworkSlow(boolean networkSlow) {
		this.networkSlow = networkSlow;
	}

	public boolean isSameData() {
		return sameData;
	}

	public void setSameData(boolean sameData) {
		this.sameData = sameData;
	}

	/**
	 * Runs on the worker thread. oldData is the cached text that onPreExecute read, or "" when
	 * there was none. The method sets listObject, sameData and networkSlow for onPostExecute. When
	 * the stream is null it falls back to the cache. When the fetched text equals oldData, it
	 * leaves listObject as onPreExecute parsed it.
	 */
	public void fetchDataLatestNews(String oldData) {
		try {
			InputStream is = postData(nlu);
			// Set afresh on each load, so the retained fragment's next load isn't marked by this one.
			setNetworkSlow(false);
			// A null stream is treated as no connection. The cache can still fill the list, and
			// networkSlow is set only when there is no cached copy or the cached copy is empty.
			if (is == null) {
				if (!prefData.contains(KEY_DATA)) {
					/**
					 * jika tidak ada koneksi dan tidak ada data di preference
					 * saarti data kosong
					 * */
					/** menset bahwa jaringan lambat */
					networkSlow = true;
				} else {
					String coba = prefData.getString(KEY_DATA, "");
					if (!coba.equals("")) {
						InputStream ins = new ByteArrayInputStream(
								coba.getBytes());
						// parsing also writes this same string back under KEY_DATA.
						parsing(ins);
						setSameData(false);
					} else {
						/**
						 * menset bahwa jaringan lambat, juga data tidak di
						 * temukan karena tidak ada koneksi dan tidak ada
						 * non-koneksi"nternet
						 */
						setNetworkSlow(true);
					}
				}

			} else {
				/**
				 * "data sudah pernah disimpan sebelumnya, maka kita bisa bandingkan dengan data sekarang"
				 * */
				if (oldData.equals("")) {
					/** data baru */
					parsing(is);
					// There was no cached copy, so the fresh feed is parsed and stored, and the
					// list must be drawn.
					setSameData(false);
				} else {
					/**
					 * data saat ini sudah ada, maka kita bisa membandingkan
					 * dengan data yang baru*
					 */
					String newStr = GetStringFromInputStream
							.parsingInputStreamToString(is);

					// The whole text is compared. An unchanged feed sets sameData to true and
					// skips parsing, since listObject already holds the list parsed from this same
					// text.
					if (oldData.equals(newStr)) {
						/** data sama */
						setSameData(true);// nek data sama kene ora bakal parsing
					} else {
						/** data tidak sama */
						saveInputStreamToPreference(newStr);

						// The stream has already been read into newStr, so the string is parsed
						// here directly instead of going through parsing(), which would need a
						// fresh stream.
						TaskParse taskParse = new TaskParse();
						listObject = taskParse.getArrayListTaskObjects(newStr);
						setSameData(false);
					}
				}
			}

		} catch (IllegalStateException e) {
			// On any of these exceptions, sameData keeps its earlier value and listObject keeps
			// whatever it held. onPostExecute then acts on those values.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new adapter and sets the button listeners again. The page shown is
	 * whatever counter already holds.
	 */
	public void showView() {
		listObjectShow.clear();
		setArrayValue();

		myListAdapter = new ListNewsAdapter(getActivity(),
				R.layout.adapter_list_news, listObjectShow, imageLoader,
				options, nlt, lang);
		setListAdapter(myListAdapter);
		myListAdapter.setNotifyOnChange(true);

		
		buttonPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This is reachable only when counter is above 0, because setArrayValue disables
				// this button on page 0.
				counter--;
				listObjectShow.clear();

				setArrayValue();
				myListAdapter.notifyDataSetChanged();
			}
		});

		buttonNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				counter++;
				
				listObjectShow.clear();

				setArrayValue();
				myListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * First sets the enabled state and background of both buttons for pages 0 and 4. Then it
	 * appends the ten items for page counter, or fewer when the feed runs out. For example,
	 * counter 2 with 27 items copies indexes 20 to 26, which is seven items.
	 */
	private void setArrayValue(){
		if (counter == 0) {
			buttonPrevious.setEnabled(false);
			buttonPrevious.setBackgroundResource(R.drawable.panahkiri_f);
			buttonNext.setEnabled(true);
			buttonNext.setBackgroundResource(R.drawable.bg_but_right);
		} else if (counter == 4) {
			buttonPrevious.setEnabled(true);
			buttonPrevious.setBackgroundResource(R.drawable.bg_but_left);
			buttonNext.setEnabled(false);
			buttonNext.setBackgroundResource(R.drawable.panahkanan_f);
		} else {
			buttonPrevious.setEnabled(true);
			buttonPrevious.setBackgroundResource(R.drawable.bg_but_left);
			buttonNext.setEnabled(true);
			buttonNext.setBackgroundResource(R.drawable.bg_but_right);
		}

		if (counter == 0) {
			
			// With 10 or more items, indexes 0 to 9 are copied. With fewer items, all of them are
			// copied, and an empty feed gives an empty page.
			if(listObject.size() >= 10){
				for (int j = 0; j < 10; j++) {
					listObjectShow.add(listObject.get(j));
				}
			}else{
				for (int j = 0; j < listObject.size(); j++) {
					listObjectShow.add(listObject.get(j));
				}
			}
			
		} else if (counter == 1) {
			// The next button stays enabled on pages 0 to 3 whatever the feed size. With 10 or
			// fewer items this loop runs zero times and page 1 is empty.
			if(listObject.size() >= 20){
				for (int j = 10; j < 20; j++) {
					listObjectShow.add(listObject.get(j));
				}
			}else{
				for (int j = 10; j < listObject.size(); j++) {
					listObjectShow.add(listObject.get(j));
				}
			}
			
		} else if (counter == 2) {
			if(listObject.size() >= 30){
				for (int j = 20; j < 30; j++) {
					listObjectShow.add(listObject.get(j));
				}
			}else{
				for (int j = 20; j < listObject.size(); j++) {
					listObjectShow.add(listObject.get(j));
				}
			}
			
		} else if (counter == 3) {
			if(listObject.size() >= 40){
				for (int j = 30; j < 40; j++) {
					listObjectShow.add(listObject.get(j));
				}
			}else{
				for (int j = 30; j < listObject.size(); j++) {
					listObjectShow.add(listObject.get(j));
				}
			}
		} else if (counter == 4) {
			// The last page holds items 40 to 49; a shorter feed ends at listObject.size().
			if(listObject.size() >= 50){
				for (int j = 40; j < 50; j++) {
					listObjectShow.add(listObject.get(j));
				}
			}else{
				for (int j = 40; j < listObject.size(); j++) {
					listObjectShow.add(listObject.get(j));
				}
			}
			
		}
	}

	/**
	 * The request goes through GetInputStream bound to the current activity. fetchDataLatestNews
	 * reads a null result as no connection.
	 */
	private InputStream postData(String url) {
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.getWithHeaderInputStream(url);
	}

	/**
	 * Reads the whole stream into a string and replaces listObject with the parsed list. The
	 * string is saved only after parsing succeeds, because a JSONException skips the save.
	 */
	private void parsing(InputStream is) throws JSONException, IOException {
		String insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);
		TaskParse taskParse = new TaskParse();
		listObject = taskParse.getArrayListTaskObjects(insStr);
		saveInputStreamToPreference(insStr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Keeps the feed under KEY_DATA (nlt + "_" + lang), where prefData and Credential read it. It
	 * runs on the worker thread, so it writes through prefData rather than the activity, which
	 * may be detached by then.
	 */
	private void saveInputStreamToPreference(String insStr) {
		prefData.edit().putString(KEY_DATA, insStr).commit();
	}

	class OpenData extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays "" when there is no cached feed or the cached value is empty. fetchDataLatestNews
		 * reads "" as no previous data.
		 */
		private String oldData = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			spinner.setVisibility(View.VISIBLE);

			// The cached feed is shown before the network request, so the list appears at once
			// even when the connection is slow or down.
			if (prefData.contains(KEY_DATA)) {
				oldData = Credential.getCredentialData(getActivity(),
						KEY_DATA);
				if (!oldData.equals("")) {
					try {
						InputStream ins = new ByteArrayInputStream(oldData
								.getBytes());
						parsing(ins);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs even when parsing threw, so the list is drawn from whatever
					// listObject already held.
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
			/** cek proses apa bila tidak sama data dan terkoneksi internet */
			if (networkSlow) {
				// networkSlow is set only when there was no connection and no usable cached copy.
				// In that case nothing new is drawn.
				Toast.makeText(getActivity(),
						"You have network problem. Check Your network setting",
						Toast.LENGTH_LONG).show();
			} else {
				/** refresh the list only when the data changed */
				if(!isSameData() && !isSameData()){
					// This redraws only when fetchDataLatestNews found new or changed data, or
					// when sameData was left false.
					showView();
				}
			}
			// The spinner is hidden on both paths, after the toast or the redraw.
			spinner.setVisibility(View.INVISIBLE);

			mTask = null;
		}

	}

	@Override
	public void onStop() {
		// This passes the running load, or null once onPostExecute has run, to mApi.killAsync.
		mApi.killAsync(mTask);
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		/** only hand a non-null state to the superclass */
		if (outState != null) {
			super.onSaveInstanceState(outState);
		}
	}
}
