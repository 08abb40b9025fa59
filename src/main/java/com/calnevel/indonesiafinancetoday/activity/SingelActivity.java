/*
 * Hosts one DetailsNewsFragment in a frame built in code. On first creation it builds the
 * fragment's arguments from the intent's ID_NEWS and the stored language and auth token, then lets
 * any intent extras override them. On re-creation it adds nothing, because the fragment manager
 * restores the fragment it already holds.
 */
package com.calnevel.indonesiafinancetoday.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.fragments.DetailsNewsFragment;
import com.calnevel.indonesiafinancetoday.util.Credential;

/**
 * One article on its own, opened by a notification with the article's id under "ID_NEWS", or by
 * DetailsNewsFragment.show.
 */
public class SingelActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		// replace below finds its container by this id, so the frame needs it before the
		// transaction.
		frame.setId(R.id.content_frame);
		setContentView(frame);
		// Skipped when re-created, so the restored fragment keeps its state and is not swapped for
		// a fresh one.
		if (savedInstanceState == null) {
			String idNews = getIntent().getStringExtra("ID_NEWS");
			String lang = Credential.getCredentialData(this, "key_data_language");
			String authToken = Credential.getCredentialData(this, "KEY_DATA_MEMBER_AUTH");
			Bundle args = new Bundle();
			// Example: id 42, language en and token abc give detail/42/lang/en?auth_token=abc. An
			// unset language or token reads as "", so the URL still forms.
			args.putString("NLU", "https://portal.example/api/news/detail/" + idNews + "/lang/" + lang
					+ "?auth_token=" + authToken);
			args.putString("NLT", "MENU_NEWSUPDATE");
			args.putString("DATE", "");
			args.putString("LOCK", "");
			args.putString("ID_NEWS", idNews);
			// The extras that DetailsNewsFragment.show gives take the place of these.
			args.putAll(getIntent().getExtras());
			Fragment fragment = new DetailsNewsFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
	}
}
