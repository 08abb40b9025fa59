/*
 * Checks what a launcher intent to MainActivity shows on a first start. An info dialog appears,
 * and its close button hides it and saves the flaginfo flag. Indonesian is the saved language, the
 * drawer has 18 entries ending in Login, and the news-update list loads ten rows.
 */
package com.calnevel.indonesiafinancetoday;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.calnevel.indonesiafinancetoday.activity.MainActivity;
import com.calnevel.indonesiafinancetoday.fragments.NewsFragment;
import com.calnevel.indonesiafinancetoday.util.Credential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsWithInfoDialogIndonesianDrawerAndNewsUpdate() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.calnevel.indonesiafinancetoday", MainActivity.class.getName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		info.findViewById(R.id.ibtn_close).performClick();
		assertFalse(info.isShowing());
		// Closing the dialog is what records flaginfo as true.
		assertTrue(Credential.getCredentialDataBool(main, "flaginfo"));

		assertEquals("id", Credential.getCredentialData(main, "key_data_language"));
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// With Indonesian labels, "Dunia" sits at index 12 and "Login" at the last index, 17.
		assertEquals(18, drawer.getAdapter().getCount());
		assertEquals("Dunia", drawer.getAdapter().getItem(12));
		assertEquals("Login", drawer.getAdapter().getItem(17));

		NewsFragment news = (NewsFragment) Host.content(main);
		// The default fragment is the one whose NLT argument is MENU_NEWSUPDATE.
		assertEquals("MENU_NEWSUPDATE", news.getArguments().getString("NLT"));
		Host.await(() -> news.getListAdapter() != null && news.getListAdapter().getCount() == 10);
	}
}
