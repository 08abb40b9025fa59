/*
 * Shows contact details (address, phone, fax, email and a map position) that DetailsParse reads
 * from a body fetched from the NLU argument, with buttons to call, send mail and open a map.
 * onCreate runs init, which reads the arguments and sets KEY_DATA; each onResume runs init again
 * and starts OpenData. Its onPreExecute parses and draws the copy cached in shared preferences,
 * doInBackground calls fetchDataLatestNews, and onPostExecute shows a toast when networkSlow is
 * set and otherwise redraws with showView. parsing alone fills the detail fields and writes the
 * cache.
 */
package com.calnevel.indonesiafinancetoday.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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
import com.calnevel.indonesiafinancetoday.parse.DetailsParse;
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

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class ContactUsFragment extends Fragment{

	private Api mApi = new Api();
	/**
	 * Set by onResume and cleared by onPostExecute, so once the load has finished, onStop passes
	 * null to mApi.killAsync.
	 */
	private AsyncTask<?, ?, ?> mTask = null;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private SharedPreferences prefData;
	/**
	 * The six contact fields are written only by parsing and read by showView and its click
	 * handlers; they stay null until a body has been parsed.
	 */
	private String nlt , nlu , KEY_DATA ,lang ,address, phone, fax ,email,lat,lon;
	/**
	 * networkSlow is set afresh by each fetchDataLatestNews, so only a failed fetch shows the toast.
	 */
	public boolean networkSlow;
	
	private ProgressBar pb,spinner;
	private RelativeLayout areaContactUs;
	private ImageView imageIcon , imageMap;
	private TextView  textAddress ,textPhone,textFax, textEmail;
	private ImageButton buttonCall,buttonEmail,buttonViewOnMap;
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_contactus, container, false);
		imageIcon = (ImageView) v.findViewById(R.id.icon);		
		textAddress = (TextView) v.findViewById(R.id.text_address);
		textPhone = (TextView) v.findViewById(R.id.text_phone);
		textFax = (TextView) v.findViewById(R.id.text_fax);
		textEmail = (TextView) v.findViewById(R.id.text_email);
		imageMap  = (ImageView) v.findViewById(R.id.image_map);
		
		buttonCall = (ImageButton) v.findViewById(R.id.button_call);
		buttonEmail = (ImageButton) v.findViewById(R.id.button_email);
		buttonViewOnMap = (ImageButton) v.findViewById(R.id.button_viewmap);
		spinner = (ProgressBar) v.findViewById(R.id.progressBar);
		pb = (ProgressBar) v.findViewById(R.id.progressBar1);
		
		areaContactUs = (RelativeLayout) v.findViewById(R.id.areacontactus);
		// Kept hidden until showView first fills the details, so empty fields are never displayed.
		areaContactUs.setVisibility(View.INVISIBLE);
		
		// Either branch below replaces this image; any language other than "en" gets the id
		// background.
		imageIcon.setImageResource(R.drawable.icon_contactus_u);
		lang = Credential.getCredentialData(getActivity(), "key_data_language");
		// "id" takes the first tracker and any other value takes the second. lang must not be
		// null.
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		// nlt is the title from the arguments, read in init, e.g. "/IFT Contact Us".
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
		if (lang.equals("en")){
			imageIcon.setImageResource(R.drawable.bg_menu_en_contactus);
		}else{
			imageIcon.setImageResource(R.drawable.bg_menu_id_contactus);
		}
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init has to run here, because onCreateView comes after onCreate and sends nlt to
		// analytics.
		init();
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
		init();
		mTask = new OpenData().execute();
	}
	
	private void init(){
		// The arguments give the endpoint, which ends in the chosen language, and the title.
		Bundle bundle = getArguments();
		nlu  = bundle.getString("NLU");
		nlt  = bundle.getString("NLT");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The contact details are kept under the title, e.g. "Contact Us".
		KEY_DATA = nlt;
		prefData = getActivity().getSharedPreferences("shared_preference_ift", Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Runs on the background thread from doInBackground. oldData is the body that onPreExecute
	 * cached and drew, or "" when there was none. The method sets networkSlow for onPostExecute
	 * and, through parsing, can replace the detail fields and the cache.
	 */
	public void fetchDataLatestNews(String oldData) {
		InputStream is = null;
		try{
			is = postData(nlu);
			networkSlow = false;
			
			if (is == null){
				
				// no response: fall back to the cached copy if there is one
				if (!prefData.contains(KEY_DATA) ){
					
					// No response and nothing cached: networkSlow makes onPostExecute show the
					// network toast instead of redrawing.
					networkSlow = true;
				}else{
					
					String coba  = prefData.getString(KEY_DATA, "");
					if (!coba.equals("")){
						is = new ByteArrayInputStream(coba.getBytes());
						// The cached body is parsed again and written back unchanged, so the
						// fields keep the cached details.
						parsing(is);
					}else{
						networkSlow = true;
					}
										
				}
				          
			}else{
				// With a cached copy the response is read and compared, and parsed only when it
				// differs, so the cached values stay on screen until the details change.
				if (oldData.equals("")){					
					parsing(is);
				}else{					
					String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
					if (oldData.equals(insStr)){
						
					}else{
						// The stream was used up by the comparison, so the changed body is wrapped
						// in a new stream for parsing.
						parsing(new ByteArrayInputStream(insStr.getBytes()));
					}
				}				
			}
		}catch (IllegalStateException e){
			// Failures are only logged. If one comes after networkSlow was cleared, onPostExecute
			// still calls showView with the fields as they stand.
			e.printStackTrace();
		}catch (IOException e) {
            e.printStackTrace();            
        } catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void showView(){
		
		// Each call shows the area again, copies the fields into the text views and installs new
		// listeners. The listeners read the fields when clicked, so a later parse changes what the
		// buttons use.
		areaContactUs.setVisibility(View.VISIBLE);		
		textAddress.setText(address);
		textPhone.setText(phone);
		textFax.setText(fax);
		textEmail.setText(email);
		
		buttonCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials immediately and needs the CALL_PHONE permission, unlike
				// ACTION_DIAL.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
			}
		});
		
		buttonEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type asks for apps that handle mail; the address is prefilled
				// and the subject and chooser title are empty.
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				
				startActivity(Intent.createChooser(intent, ""));
				
			}
		});
		
		// For example, lat "-6.2" and lon "106.8" give "geo:-6.2,106.8?q=-6.2,106.8&z=13", which
		// also places a pin at that point.
		buttonViewOnMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Zoom level 13 is fixed; lat and lon are the position parsed from the contact answer.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+lat+","+lon+"?q="+lat+","+lon+"&z=13"));
				startActivity(intent);
				
			}
		});
		
	}
	
	/**
	 * fetchDataLatestNews treats a null return as no response and falls back to the cache.
	 */
	private InputStream postData(String url){
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.getWithHeaderInputStream(url);
	}
	
	private void parsing(InputStream is) throws JSONException, IOException {
		
		// DetailsParse.fetchData reads the body, and its getters supply the six values. The body
		// is stored only after all six are copied, so if anything before the save throws, the
		// cache keeps its previous body.
		String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
		DetailsParse detailsParse = new DetailsParse();
		detailsParse.fetchData(insStr);
		
		address = detailsParse.getAddress();
		phone   = detailsParse.getPhone();
		fax     = detailsParse.getFax();
		email   = detailsParse.getEmail();
		lat     = detailsParse.getLat();
		lon     = detailsParse.getLon();
		// Kept for the next open, which shows it at once and falls back to it with no network.
		SharedPreferences.Editor prefDataEditor = prefData.edit();
		prefDataEditor.putString(KEY_DATA, insStr);
		prefDataEditor.commit();
	}
	
	class OpenData extends AsyncTask<Void, Void, Void>{
		
		private String oldData = "";
		private boolean sameData;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the cached details are parsed and drawn
			// before the network call. The cached text stays in oldData for the comparison in the
			// background.
			spinner.setVisibility(View.VISIBLE);
			// show cached contact data right away while the fresh copy loads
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
			// The toast appears only when the fetch found neither a response nor a cached copy; in
			// every other case the details are redrawn.
			if (networkSlow){
				Toast.makeText(getActivity(), "You have network problem. Check Your network setting", Toast.LENGTH_LONG).show();
			}else{
				if (!sameData){
					if (!sameData){
						showView(); 
					}					
				}
			}
			spinner.setVisibility(View.INVISIBLE);
			mTask = null;
		}
		
	}
	
}
