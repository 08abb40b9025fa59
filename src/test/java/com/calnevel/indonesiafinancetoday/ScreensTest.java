/*
 * Robolectric tests of the screens MainActivity opens from its drawer: the good and bad weekly
 * news lists, the print cover for readers and for members, the language dialog, and the about and
 * contact pages. Each test opens a screen by drawer position and reads the fragment's list adapter
 * or views. openedOffline opens a page inside Host.offline and waits for its progress bar to hide.
 * Calling pause then resume on the activity controller reloads the page once the network is back.
 * Opening the page offline again afterwards shows what was kept from the earlier load.
 */
package com.calnevel.indonesiafinancetoday;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.activity.MainActivity;
import com.calnevel.indonesiafinancetoday.fragments.AboutFragment;
import com.calnevel.indonesiafinancetoday.fragments.ContactUsFragment;
import com.calnevel.indonesiafinancetoday.fragments.CoverPrintFragment;
import com.calnevel.indonesiafinancetoday.fragments.NewsFragment;
import com.calnevel.indonesiafinancetoday.fragments.NewsGoodBadFragment;
import com.calnevel.indonesiafinancetoday.object.NewsOject;
import com.calnevel.indonesiafinancetoday.util.Credential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Drawer position 3 holds this fragment. It is returned only once its adapter exists and its
	 * progress bar is hidden, so firstRow reads rows that have loaded.
	 */
	private static NewsGoodBadFragment goodBad(MainActivity main) throws Exception {
		Host.tapDrawer(main, 3);
		NewsGoodBadFragment fragment = (NewsGoodBadFragment) Host.content(main);
		Host.await(() -> fragment.getListAdapter() != null);
		Host.await(() -> !fragment.getView().findViewById(R.id.progressBar).isShown());
		return fragment;
	}

	/**
	 * Reads the first row's content, not its title, and the markup is kept as served, as the <b>
	 * tags in the expected strings show.
	 */
	private static String firstRow(NewsGoodBadFragment fragment) {
		return ((NewsOject) fragment.getListAdapter().getItem(0)).getContent();
	}

	@Test
	public void goodAndBadWeekSwitchBetweenTheirLists() throws Exception {
		NewsGoodBadFragment fragment = goodBad(Host.launch().get());
		assertEquals("<b>IHSG</b> naik 3% sepekan", firstRow(fragment));
		// Tapping bad swaps in the bad list and shows view_bad. Tapping good swaps back to the
		// two-row good list and hides view_bad with GONE.
		fragment.getView().findViewById(R.id.btn_bad).performClick();
		assertEquals("Harga nikel turun 5%", firstRow(fragment));
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.view_bad).getVisibility());
		fragment.getView().findViewById(R.id.btn_good).performClick();
		assertEquals(2, fragment.getListAdapter().getCount());
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.view_bad).getVisibility());
	}

	@Test
	public void badWeekWithNothingInItKeepsTheGoodList() throws Exception {
		// English is saved before launch, and the bad week here has no rows, so tapping bad leaves
		// the good list and view_good showing.
		Credential.saveCredentialData(RuntimeEnvironment.getApplication(), "key_data_language", "en");
		NewsGoodBadFragment fragment = goodBad(Host.launch().get());
		fragment.getView().findViewById(R.id.btn_bad).performClick();
		assertEquals("<b>JCI</b> up 3% this week", firstRow(fragment));
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.view_good).getVisibility());
	}

	@Test
	public void coverLoadsForAMemberAndIsRefusedOtherwise() throws Exception {
		MainActivity reader = Host.launch().get();
		// When not logged in, drawer position 5 opens the cover fragment, and its load ends in the
		// refusal toast.
		Host.tapDrawer(reader, 5);
		assertTrue(Host.content(reader) instanceof CoverPrintFragment);
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Sorry, image cannot be loaded", ShadowToast.getTextOfLatestToast());

		Host.login();
		ShadowToast.reset();
		MainActivity member = Host.launch().get();
		Host.tapDrawer(member, 6);
		View cover = Host.content(member).getView();
		ImageView image = (ImageView) cover.findViewById(R.id.image_cover);
		// The placeholder is captured before the wait, so the loaded image is told apart from it
		// by identity.
		Drawable placeholder = image.getDrawable();
		Host.await(() -> image.getDrawable() != placeholder && !cover.findViewById(R.id.progressBar).isShown());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	/** The stand-in's cover is portrait, the layout's placeholder landscape. */
	private static boolean showsCover(View page) {
		Drawable shown = ((ImageView) page.findViewById(R.id.image_cover)).getDrawable();
		// Compares intrinsic sizes, so a 600 by 800 image counts as the cover and an 800 by 600
		// one does not.
		return shown.getIntrinsicHeight() > shown.getIntrinsicWidth();
	}

	@Test
	public void coverComesOnceTheNetworkIsBackAndIsKeptForOfflineOpens() throws Exception {
		Host.login();
		ActivityController<MainActivity> member = Host.launch();
		View page = openedOffline(member.get(), 6);
		assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Once Host.offline has ended, pause then resume reloads the page, and the cover replaces
		// the placeholder without a toast.
		member.pause().resume();
		Host.await(() -> showsCover(page));
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// A fresh launch opened offline still ends up showing the cover, so the earlier load was
		// kept and reused without the network.
		View again = openedOffline(Host.launch().get(), 6);
		Host.await(() -> showsCover(again));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void languageDialogSavesEnglishAndTheDrawerAndLoadsFollow() throws Exception {
		MainActivity main = Host.launch().get();
		// Position 14 opens the language dialog with Indonesian checked. Saving English writes
		// "en" and rebuilds the drawer, which has 17 entries here with "Setting" at index 12.
		Host.tapDrawer(main, 14);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.radio_id)).isChecked());
		((RadioButton) dialog.findViewById(R.id.radio_en)).performClick();
		dialog.findViewById(R.id.button_save).performClick();
		assertEquals("en", Credential.getCredentialData(main, "key_data_language"));
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(17, drawer.getAdapter().getCount());
		assertEquals("Setting", drawer.getAdapter().getItem(12));

		// The news list at position 1 then loads English titles, showing that the saved language
		// also reaches later loads.
		Host.tapDrawer(main, 1);
		NewsFragment news = (NewsFragment) Host.content(main);
		Host.await(() -> news.getListAdapter() != null && news.getListAdapter().getCount() > 0);
		ListAdapter rows = news.getListAdapter();
		assertEquals("JCI: update 1", ((NewsOject) rows.getItem(0)).getTitle());
	}

	/**
	 * The toast text the app shows for network failures, shared by the offline assertions in this
	 * class.
	 */
	private static final String NO_NETWORK = "You have network problem. Check Your network setting";

	/** Opens a drawer entry with no network, waiting for its load to end, and hands back its page. */
	private static View openedOffline(MainActivity main, int position) throws Exception {
		Host.offline(() -> {
			Host.tapDrawer(main, position);
			// The condition reads Host.content again on each check instead of holding one
			// fragment, and it holds once the current page's progress bar is hidden.
			Host.await(() -> !Host.content(main).getView().findViewById(R.id.progressBar).isShown());
			return null;
		});
		// The page is read after the offline block ends. Callers keep this same view across pause
		// and resume to watch it fill in.
		return Host.content(main).getView();
	}

	@Test
	public void aboutUsShowsTheCompanysTextOnceTheNetworkIsBackAndKeepsItForOfflineOpens() throws Exception {
		String company = "Indonesia Finance Today adalah harian bisnis dan keuangan.\nTerbit di Jakarta.";
		ActivityController<MainActivity> main = Host.launch();
		TextView text = (TextView) openedOffline(main.get(), 15).findViewById(R.id.text_content);
		// Opened offline for the first time, the about text stays empty.
		assertEquals("", text.getText().toString());
		main.pause().resume();
		Host.await(() -> text.getText().length() > 0);
		assertEquals(company, text.getText().toString());

		View again = openedOffline(Host.launch().get(), 15);
		// Read without any wait, so the text must already be there from what the earlier online
		// load kept.
		assertEquals(company, ((TextView) again.findViewById(R.id.text_content)).getText().toString());
	}

	@Test
	public void contactUsShowsTheAddressAndItsCallMailAndMapActions() throws Exception {
		ActivityController<MainActivity> controller = Host.launch();
		MainActivity main = controller.get();
		View page = openedOffline(main, 16);
		assertTrue(Host.content(main) instanceof ContactUsFragment);
		assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
		// Resuming after the offline open is what fills the contact fields.
		controller.pause().resume();
		TextView phone = (TextView) page.findViewById(R.id.text_phone);
		Host.await(() -> phone.getText().length() > 0);
		assertEquals("Jl. Jend. Sudirman 1, Jakarta 10220", ((TextView) page.findViewById(R.id.text_address)).getText().toString());
		assertEquals("+62215550101", ((TextView) page.findViewById(R.id.text_fax)).getText().toString());

		page.findViewById(R.id.button_call).performClick();
		// The call button starts ACTION_CALL with a tel: URI built from the phone field.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+62215550100", call.getDataString());
		page.findViewById(R.id.button_email).performClick();
		// The email button starts a chooser, and the mail intent with its recipient list sits
		// inside that chooser's EXTRA_INTENT.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "redaksi@news.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		page.findViewById(R.id.button_viewmap).performClick();
		// The map button's geo URI repeats the coordinates as the query and sets zoom 13.
		assertEquals("geo:-6.2088,106.8456?q=-6.2088,106.8456&z=13", shadowOf(main).getNextStartedActivity().getDataString());

		View again = openedOffline(Host.launch().get(), 16);
		// Checked without a wait, like the about page, so the phone number comes from what the
		// earlier load kept.
		assertEquals("+62215550100", ((TextView) again.findViewById(R.id.text_phone)).getText().toString());
	}
}
