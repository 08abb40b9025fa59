/*
 * Hosts the main screen: a navigation drawer whose entries depend on the stored language and login
 * flag, and a content frame that each entry fills with a fragment. Settings are read through
 * Credential on create, restart and resume, and again on every drawer open or close, where setMenu
 * rebuilds the shared menu list from them. selectItem maps a drawer position to an action using
 * the same four language and login layouts, so the list order and the position switches must
 * change together. Logout sends a request on a background task. It clears stored member data and
 * finishes the activity only when the reply's Status is OK.
 */
package com.calnevel.indonesiafinancetoday.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.adapter.ListMenuAdapter;
import com.calnevel.indonesiafinancetoday.fragments.AboutFragment;
import com.calnevel.indonesiafinancetoday.fragments.ContactUsFragment;
import com.calnevel.indonesiafinancetoday.fragments.CoverPrintFragment;
import com.calnevel.indonesiafinancetoday.fragments.ListPollFragment;
import com.calnevel.indonesiafinancetoday.fragments.NewsFragment;
import com.calnevel.indonesiafinancetoday.fragments.NewsGoodBadFragment;
import com.calnevel.indonesiafinancetoday.fragments.ProfileFragment;
import com.calnevel.indonesiafinancetoday.util.Credential;
import com.calnevel.indonesiafinancetoday.util.GetInputStream;
import com.calnevel.indonesiafinancetoday.util.GetStringFromInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private FragmentManager fragmentManager;
	/**
	 * Backing list handed to ListMenuAdapter. setMenu clears and refills this same instance, so
	 * the adapter sees each change through notifyDataSetChanged rather than through a new list.
	 */
	private ArrayList<String> menu = new ArrayList<String>();
	private Dialog dialogLang, dialogLogout;
	/**
	 * Cached copies of stored settings, reloaded from Credential at several lifecycle points.
	 * selectItem and the fragment builders read these cached values, so a stale cache would pick
	 * the wrong layout or send an old token.
	 */
	private String lang, memberID, auth_token;
	private ListMenuAdapter listMenuAdapter;
	private boolean isLogin;
	/**
	 * Status string from the last logout reply. parsingLogout writes it on the background thread
	 * and onPostExecute reads it on the UI thread. It starts empty and is overwritten only when a
	 * reply carries a Status key.
	 */
	String respondContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragmentManager = getSupportFragmentManager();

		lang = Credential.getCredentialData(MainActivity.this,
				"key_data_language");
		// An empty stored language means nothing was saved yet. The code stores "id" as the
		// default so that later reads in setMenu and selectItem agree with it.
		if (lang.equals("")) {
			Credential.saveCredentialData(MainActivity.this,
					"key_data_language", "id");
			lang = Credential.getCredentialData(MainActivity.this,
					"key_data_language");
		}

		memberID = Credential.getCredentialData(this,
				"key_data_member_id");
		isLogin = Credential.getCredentialDataBool(this,
				"KEY_DATA_IS_LOGIN");
		// This runs on the UI thread, so runOnUiThread executes the rebuild at once. The list is
		// therefore filled before selectItem below indexes it with menu.get.
		setMenu();

		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		listMenuAdapter = new ListMenuAdapter(this, R.layout.drawer_list_item,
				menu);
		mDrawerList.setAdapter(listMenuAdapter);
		listMenuAdapter.setNotifyOnChange(true);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle("");
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.header_layout, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(v, params);

		// Rebuilds the menu whenever the drawer settles open or closed. A login, logout or
		// language change made elsewhere then shows up the next time the drawer is used.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			// Called when a drawer has settled in a completely closed state.
			public void onDrawerClosed(View view) {
				setMenu();
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			// Called when a drawer has settled in a completely open state.
			public void onDrawerOpened(View drawerView) {
				setMenu();
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Runs only on a fresh start, not after recreation. Both branches open the news-update
		// list: it sits at position 2 when Profile heads the list and at position 1 otherwise.
		if (savedInstanceState == null){
			if(isLogin){
				selectItem(2);
			}else{
				selectItem(1);
			}
		}
		
		}
	private void setMenu() {
		// Reloads language, member id and login flag from storage, then refills the list with one
		// of four layouts. The Indonesian layouts add Dunia after Tech. The logged-in layouts put
		// Profile first and end with Logout instead of Login, which shifts every later position by
		// one; selectItem mirrors these offsets. A language other than en or id matches no branch
		// and leaves the list empty.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				menu.clear();
				lang = Credential.getCredentialData(MainActivity.this,
						"key_data_language");
				memberID = Credential.getCredentialData(MainActivity.this,
						"key_data_member_id");
				isLogin = Credential.getCredentialDataBool(MainActivity.this,
						"KEY_DATA_IS_LOGIN");
				if (lang.equals("en") && isLogin) { 
					menu.add("Profile");
					menu.add("WHAT'S NEW");
					menu.add("MENU_NEWSUPDATE");
					menu.add("MENU_MOSTPOPULAR");
					menu.add("MENU_GOODBAD");
					menu.add("MENU_OPINION");
					menu.add("MENU_COVERPRINT");
					menu.add("MENU_POLLS");
					menu.add("NEWS CATEGORY");
					menu.add("Markets");
					menu.add("Macro");
					menu.add("Industries");
					menu.add("Tech");
					menu.add("Setting");
					menu.add("Language");
					menu.add("About Us");
					menu.add("Contact Us");
					menu.add("Logout");
				}else if (lang.equals("id") && isLogin ) { 
					menu.add("Profile");
					menu.add("WHAT'S NEW");
					menu.add("MENU_NEWSUPDATE");
					menu.add("MENU_MOSTPOPULAR");
					menu.add("MENU_GOODBAD");
					menu.add("MENU_OPINION");
					menu.add("MENU_COVERPRINT");
					menu.add("MENU_POLLS");
					menu.add("NEWS CATEGORY");
					menu.add("Markets");
					menu.add("Macro");
					menu.add("Industries");
					menu.add("Tech");
					menu.add("Dunia");
					menu.add("Setting");
					menu.add("Language");
					menu.add("About Us");
					menu.add("Contact Us");
					menu.add("Logout");
				}else if (lang.equals("en") && !isLogin) { 
					menu.add("WHAT'S NEW");
					menu.add("MENU_NEWSUPDATE");
					menu.add("MENU_MOSTPOPULAR");
					menu.add("MENU_GOODBAD");
					menu.add("MENU_OPINION");
					menu.add("MENU_COVERPRINT");
					menu.add("MENU_POLLS");
					menu.add("NEWS CATEGORY");
					menu.add("Markets");
					menu.add("Macro");
					menu.add("Industries");
					menu.add("Tech");
					menu.add("Setting");
					menu.add("Language");
					menu.add("About Us");
					menu.add("Contact Us");
					menu.add("Login");
				}else if (lang.equals("id") && !isLogin) { 
					menu.add("WHAT'S NEW");
					menu.add("MENU_NEWSUPDATE");
					menu.add("MENU_MOSTPOPULAR");
					menu.add("MENU_GOODBAD");
					menu.add("MENU_OPINION");
					menu.add("MENU_COVERPRINT");
					menu.add("MENU_POLLS");
					menu.add("NEWS CATEGORY");
					menu.add("Markets");
					menu.add("Macro");
					menu.add("Industries");
					menu.add("Tech");
					menu.add("Dunia");
					menu.add("Setting");
					menu.add("Language");
					menu.add("About Us");
					menu.add("Contact Us");
					menu.add("Login");
				}
				// Checked because the adapter is not yet created when onCreate makes its first
				// setMenu call.
				if (listMenuAdapter != null) listMenuAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume follows a restart and repeats these same reads. The auth token is refreshed
		// here, in onResume, in selectItem and in deleteData.
		lang = Credential.getCredentialData(MainActivity.this,
				"key_data_language");
		memberID = Credential.getCredentialData(this,
				"key_data_member_id");
		isLogin = Credential.getCredentialDataBool(this,
				"KEY_DATA_IS_LOGIN");
		auth_token = Credential.getCredentialData(this,
				"KEY_DATA_MEMBER_AUTH");
		setMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// flaginfo stays false until the info dialog's close button stores true. Until then the
		// dialog appears again on every resume.
		boolean flaginfo= Credential.getCredentialDataBool(this,
				"flaginfo");
		if(flaginfo==false){
			showDialogInfo();
		}
		lang = Credential.getCredentialData(MainActivity.this,
				"key_data_language");
		memberID = Credential.getCredentialData(this,
				"key_data_member_id");
		isLogin = Credential.getCredentialDataBool(this,
				"KEY_DATA_IS_LOGIN");
		auth_token = Credential.getCredentialData(this,
				"KEY_DATA_MEMBER_AUTH");
		setMenu();
	}

	private void showDialogInfo() {
		final Dialog dInfo = new Dialog(this, R.style.Theme_Transparent_Bgt);
		dInfo.setContentView(R.layout.dialog_info);
		dInfo.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ImageButton btnClose = (ImageButton) dInfo.findViewById(R.id.ibtn_close);
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is saved only on this button. Closing the dialog any other way leaves
				// it false.
				dInfo.dismiss();
				Credential.saveCredentialDataBool(MainActivity.this,"flaginfo",true);
				
			}
		});
		dInfo.show();
		
	}

	/**
	 * Reads a stored expiry time in epoch milliseconds. An empty value means inactive; otherwise
	 * the member is active while the current time has not passed it. Example: with 5000 stored, a
	 * current time of 4000 gives true and 6000 gives false.
	 */
	public boolean isActive() {
		String dateActive = Credential.getCredentialData(this,
				"KEY_DATA_MEMBER_DATE_ACTIVE");
		boolean active = true;
		if (!dateActive.equals("")) {
			long currentLong = System.currentTimeMillis();
			long activeLong = Long.parseLong(dateActive);
			if (currentLong > activeLong) {
				active = false;
			} else {
				active = true;
			}
		} else {
			active = false;
		}
		return active;
	}

	public boolean checkIsLogin() {
		// Also refreshes the cached flag as a side effect, so later selectItem calls branch on the
		// fresh value.
		isLogin = Credential.getCredentialDataBool(this,
				"KEY_DATA_IS_LOGIN");
		return isLogin;
	}

	/**
	 * Does nothing, so the setTitle call in selectItem leaves the action bar as onCreate set it: a
	 * blank title with the centred custom header view.
	 */
	@Override
	public void setTitle(CharSequence title) {
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Aligns the drawer indicator with the drawer's restored open or closed state.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes taps on the home icon to open or close the drawer. Other items fall
		// through to the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the raw list position. The meaning of each position is decided entirely by
			// the layout that setMenu built.
			selectItem(position);
		}
	}

	/**
	 * Maps a drawer position to a screen, using positions counted in the list from setMenu. For
	 * example, with en and logged in, position 9 is Markets because Profile, WHAT'S NEW, six
	 * feature rows and NEWS CATEGORY come first. Header rows such as WHAT'S NEW, NEWS CATEGORY and
	 * Setting hit the default case, so they only close the drawer.
	 */
	private void selectItem(int position) {
		// The token is re-read before any builder below puts it into a request URL.
		auth_token = Credential.getCredentialData(this,
				"KEY_DATA_MEMBER_AUTH");
		mDrawerList.setItemChecked(position, true);
		// Branches on the cached lang and isLogin, which setMenu refreshes from the same keys, so
		// the switch matches the layout of the visible list.
		if (lang.equals("en") && isLogin ) { 
			switch (position) {
			case 0:
				callProfile();
				break;
				
			case 2:
				callNewsUpdate();
				break;
			case 3:
				calMostPopular();
				break;
			case 4:
				callGoodBad();
				break;
			case 5:
				callOpinion();
				break;
			case 6:
				collCoverPrint();
				break;
			case 7:
				callPolls();
				break;
			case 9:
				callMarket();
				break;
			case 10:
				callMacro();
				break;
			case 11:
				callIndustries();
				break;
			case 12:
				callTech();
				break;
			case 14:
				dialogLangguage();
				break;
			case 15:
				callAbout();
				break;
			case 16:
				callContactUs();
				break;
			case 17:
				dialogLogout();
				break;

			default:
				break;
			}
		}else if(lang.equals("id") && isLogin ){
			switch (position) {
			case 0:
				callProfile();
				break;
			
			case 2:
				callNewsUpdate();
				break;
			case 3:
				calMostPopular();
				break;
			case 4:
				callGoodBad();
				break;
			case 5:
				callOpinion();
				break;
			case 6:
				collCoverPrint();
				break;
			case 7:
				callPolls();
				break;
			case 9:
				callMarket();
				break;
			case 10:
				callMacro();
				break;
			case 11:
				callIndustries();
				break;
			case 12:
				callTech();
				break;
			case 13:
				callDunia();
				break;
			case 15:
				dialogLangguage();
				break;
			case 16:
				callAbout();
				break;
			case 17:
				callContactUs();
				break;
			case 18:
				dialogLogout();
				break;
			default:
				break;
			}
		}else if(lang.equals("en") && !isLogin){
			switch (position) {
			case 1:
				callNewsUpdate();
				break;
			case 2:
				calMostPopular();
				break;
			case 3:
				callGoodBad();
				break;
			case 4:
				callOpinion();
				break;
			case 5:
				collCoverPrint();
				break;
			case 6:
				callPolls();
				break;
			case 8:
				callMarket();
				break;
			case 9:
				callMacro();
				break;
			case 10:
				callIndustries();
				break;
			case 11:
				callTech();
				break;
			case 13:
				dialogLangguage();
				break;
			case 14:
				callAbout();
				break;
			case 15:
				callContactUs();
				break;
			case 16:
				// Login opens a separate activity. On return, onRestart and onResume reread the
				// login flag and rebuild the menu.
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent); 
				break;
			default:
				break;
			}
		}else if(lang.equals("id") && !isLogin){
			switch (position) {
			case 1:
				callNewsUpdate();
				break;
			case 2:
				calMostPopular();
				break;
			case 3:
				callGoodBad();
				break;
			case 4:
				callOpinion();
				break;
			case 5:
				collCoverPrint();
				break;
			case 6:
				callPolls();
				break;
			case 8:
				callMarket();
				break;
			case 9:
				callMacro();
				break;
			case 10:
				callIndustries();
				break;
			case 11:
				callTech();
				break;
			case 12:
				callDunia();
				break;
			case 14:
				dialogLangguage();
				break;
			case 15:
				callAbout();
				break;
			case 16:
				callContactUs();
				break;
			case 17:
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent); 
				break;
			default:
				break;
			}
		}
		setTitle(menu.get(position));
		// The drawer closes after every selection, including header rows that trigger no action.
		mDrawerLayout.closeDrawer(mDrawerList);
	}
	
	/**
	 * Each news builder passes a feed URL under NLU and a title under NLT to a new NewsFragment.
	 * It then replaces the content frame without adding to the back stack, so Back does not return
	 * to the previous list. The URL embeds the current lang and auth_token, and the category
	 * number is just a path segment.
	 */
	private void callIndustries() {
		Fragment newContent = new NewsFragment();
		Bundle args = new Bundle();
		args.putString("NLU", "https://news.example/api/news/category/7/lang/"+ lang+ "/limit/50?auth_token="+auth_token);
		args.putString("NLT", "Industries");
		newContent.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.content_frame, newContent)
		.commit();
		
	}

	private void callPolls() {
		Fragment newContent = new ListPollFragment();
		Bundle args = new Bundle();
		// Same pattern using ListPollFragment. The poll URL carries only the token and no
		// language.
		args.putString("NLU",	"https://www.news.example/api/polling/recent?auth_token="+auth_token);   
		args.putString("NLT", "MENU_POLLS");
		newContent.setArguments(args); 
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, newContent).commit();

	}
	private void callDunia() {
		Fragment newContent = new NewsFragment();
		Bundle args = new Bundle();
		args.putString("NLU", "https://news.example/api/news/category/22/lang/"+ lang+ "/limit/50?auth_token="+auth_token);
		args.putString("NLT", "Dunia");
		newContent.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.content_frame, newContent)
		.commit();
		
	}

	private void calMostPopular() {
		Fragment newContent = new NewsFragment();
		Bundle args = new Bundle();
		// The popular feed uses a period path segment instead of a category and limit.
		args.putString("NLU",	"https://news.example/api/news/popular/lang/"+lang+"/period/30?auth_token="+auth_token);   
		args.putString("NLT", "MENU_MOSTPOPULAR");
		newContent.setArguments(args); 
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, newContent).commit();

	}


	private void callProfile() {
		// Unlike the other screens, the profile is added to the back stack, so Back returns to
		// whatever was shown before it. It receives no arguments.
		ProfileFragment newContent = new ProfileFragment();
		 FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
   	  transaction.replace(R.id.content_frame, newContent);
   	  transaction.addToBackStack(null);
   	  transaction.commit();

		
	}
	private void callAbout() {
		Fragment newContent = new AboutFragment();
		Bundle args = new Bundle();
		// The About and Contact URLs send only the language and no auth token.
		args.putString("NLU",
				"http://news.example/api/company/about-us/lang/" + lang);
		args.putString("NLT", "About Us");
		newContent.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.content_frame, newContent)
				.commit();
	}

	private void callContactUs() {
		Fragment newContent = new ContactUsFragment();
		Bundle args = new Bundle();
		args.putString("NLU",
				"http://news.example/api/company/contact-us/lang/" + lang);
		args.putString("NLT", "Contact Us");
		newContent.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.content_frame, newContent)
				.commit();
	}

	private void callGoodBad() {

		// NewsGoodBadFragment receives no arguments here and picks its own data.
		fragmentManager.beginTransaction().replace(R.id.content_frame, new NewsGoodBadFragment())
		.commit();
		

	}

	private void callOpinion() {

		Fragment newContent = new NewsFragment();
		Bundle args = new Bundle();
		args.putString("NLU", "https://news.example/api/news/category/30/lang/"+ lang+ "/limit/50?auth_token="+auth_token);
		args.putString("NLT", "MENU_OPINION");
		newContent.setArguments(args);
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, newContent).commit();

	}

	private void callNewsUpdate() {
		Fragment newContent = new NewsFragment();
		Bundle args = new Bundle();
		args.putString("NLU", "https://news.example/api/news/recent/lang/"+ lang+ "/limit/50?auth_token="+auth_token);
		args.putString("NLT", "MENU_NEWSUPDATE");
		newContent.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.content_frame, newContent)
				.commit();
	}

	private void callMarket() {
		Fragment newContent = new NewsFragment();
		Bundle args = new Bundle();
		args.putString("NLU", "https://news.example/api/news/category/1/lang/"+ lang+ "/limit/50?auth_token="+auth_token);
		args.putString("NLT", "Markets");
		newContent.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.content_frame, newContent)
				.commit();
	
	
	}

	private void collCoverPrint() {
		// CoverPrintFragment likewise receives no arguments and is not added to the back stack.
		CoverPrintFragment cp = new CoverPrintFragment();
		fragmentManager.beginTransaction().replace(R.id.content_frame, cp)
				.commit();
	}

	private void callMacro() {
		Fragment newContent = new NewsFragment();
		Bundle args = new Bundle();
		args.putString("NLU",	"https://news.example/api/news/category/18/lang/"+ lang+ "/limit/50?auth_token="+auth_token);
		args.putString("NLT", "Macro");
		newContent.setArguments(args);
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, newContent).commit();

	}

	private void callTech() {
		Fragment newContent = new NewsFragment();
		Bundle args = new Bundle();
		args.putString("NLU", "https://news.example/api/news/category/25/lang/"+ lang+ "/limit/50?auth_token="+auth_token);
		args.putString("NLT", "Tech");
		newContent.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.content_frame, newContent)
				.commit();
	}

	/**
	 * Pre-checks the radio button for the cached language; any value other than id checks English.
	 * Save stores the choice and calls setMenu, which reloads lang from storage and rebuilds the
	 * list for the new layout.
	 */
	private void dialogLangguage() {
		dialogLang = new Dialog(this, R.style.Theme_Transparent);
		dialogLang.setContentView(R.layout.dialog_change_language);
		dialogLang.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		final RadioGroup radioLang = (RadioGroup) dialogLang
				.findViewById(R.id.radioGroup_lang);
		final RadioButton radioId = (RadioButton) dialogLang
				.findViewById(R.id.radio_id);
		final RadioButton radioEn = (RadioButton) dialogLang
				.findViewById(R.id.radio_en);

		if (lang.equals("id")) {
			radioId.setChecked(true);
		} else {
			radioEn.setChecked(true);
		}
		final ProgressBar progessbar = (ProgressBar) dialogLang
				.findViewById(R.id.progressBar2);
		ImageButton positive = (ImageButton) dialogLang
				.findViewById(R.id.button_save);
		positive.setOnClickListener(new OnClickListener() {
			private String langChoice;

			@Override
			public void onClick(View v) {
				// The choice stays empty only if no button in the group is checked. That empty
				// value is stored as is.
				langChoice = "";
				switch (radioLang.getCheckedRadioButtonId()) {
				case R.id.radio_id:
					langChoice = "id";
					break;
				case R.id.radio_en:
					langChoice = "en";
					break;

				default:
					break;
				}

				Credential.saveCredentialData(MainActivity.this,
						"key_data_language", langChoice);
				// setMenu below posts its own notify after refilling the list, so this call only
				// refreshes the old entries.
				listMenuAdapter.notifyDataSetChanged();
				setMenu();
				dialogLang.dismiss();
			}
		});
		dialogLang.show();
	}

	/**
	 * Confirm starts a Logout task and cancel just dismisses the dialog. The dialog stays open
	 * until a successful logout dismisses it in onPostExecute.
	 */
	protected void dialogLogout() {

		dialogLogout = new Dialog(this, R.style.Theme_Transparent);
		dialogLogout.setContentView(R.layout.dialog_logout);
		dialogLogout.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		ImageButton buttonSignUp = (ImageButton) dialogLogout
				.findViewById(R.id.dialog_positive);
		buttonSignUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				   Logout post= new Logout();
				   post.execute();
			}
		});

		ImageButton buttonCancle = (ImageButton) dialogLogout
				.findViewById(R.id.dialog_negative);
		buttonCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLogout.dismiss();
			}
		});
		dialogLogout.show();
	}

	/**
	 * doInBackground makes the network call off the UI thread. onPostExecute runs on the UI
	 * thread, where stored data, dialogs and the activity can be touched.
	 */
	class Logout extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			deleteData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			 // Only an exact OK status logs the user out. Member keys are blanked one by one, the
			 // whole shared_preference_ift store is cleared, the menu is rebuilt and the activity
			 // finishes. Any other status, including a reply without Status, keeps the user logged
			 // in and shows a toast.
			 if (getRespondContent().equals("OK")){
				 Credential.saveCredentialDataBool(MainActivity.this,
							"KEY_DATA_IS_LOGIN", false);
					Credential.saveCredentialData(MainActivity.this,
							"KEY_DATA_MEMBER_AUTH", "");
					Credential.saveCredentialData(MainActivity.this,
							"key_data_member_id", "");
					Credential.saveCredentialData(MainActivity.this,
							"KEY_DATA_MEMBER_FIRST", "");
					Credential.saveCredentialData(MainActivity.this,
							"KEY_DATA_MEMBER_LAST", "");
					Credential.saveCredentialData(MainActivity.this,
							"KEY_DATA_MEMBER_EMAIL", "");
					Credential.saveCredentialData(MainActivity.this,
							"KEY_DATA_MEMBER_DATE_REG", "");
					Credential.saveCredentialData(MainActivity.this,
							"KEY_DATA_MEMBER_DATE_ACTIVE", "");
					SharedPreferences prefs = getSharedPreferences(
							"shared_preference_ift",
							Context.MODE_PRIVATE);
					Editor editor = prefs.edit();
					editor.clear();
					editor.commit();
					setMenu();
					dialogLogout.dismiss();
					finish();
			 }else{
				 Toast.makeText(MainActivity.this, "Logout failed", Toast.LENGTH_SHORT).show();
			 }
			
			
		}
	}
	/**
	 * Runs on the background thread. Exceptions are printed and swallowed, so a failed request
	 * leaves respondContent unchanged and onPostExecute decides from whatever value it already
	 * held.
	 */
	private void deleteData() {
		auth_token = Credential.getCredentialData(this,
				"KEY_DATA_MEMBER_AUTH");
		InputStream is;
		try {
			is = postDataLogout("https://news.example/api/member/logout?auth_token="+auth_token);
			if (is != null) {
				parsingLogout(is);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	private InputStream postDataLogout(String url) {
		// The request goes through GetInputStream. A null stream skips parsing in deleteData.
		GetInputStream getIS = new GetInputStream(this);
		return getIS.deleteWithHeaderInputStream(url);
	}

	private void parsingLogout(InputStream is) throws JSONException,
			IOException {
		String insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);
		JSONObject jobjectMessage;
		// Only bodies starting with { are parsed, and the Status value is stored as a string in
		// respondContent. Malformed JSON is caught here and ignored, leaving the previous value in
		// place.
		if (insStr.startsWith("{")) {
			{
				try {
					jobjectMessage = new JSONObject(insStr);
					if (jobjectMessage.has("Status")) {
						setRespondContent(jobjectMessage.optString("Status"));
					}
				} catch (JSONException e) {
					
				}
			}
		}
		
	}
	public String getRespondContent() {
		return respondContent;
	}

	public void setRespondContent(String respondContent) {
		this.respondContent = respondContent;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards the change so the drawer toggle can update its indicator for the new
		// configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
}
